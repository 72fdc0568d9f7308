package com.dranebex.ui.ui.chat.itemview

import android.widget.TextView
import com.dranebex.ui.R
import com.dranebex.ui.model.KusUIChatDeletedEvent
import com.dranebex.ui.model.KusUIChatEndedEvent
import com.dranebex.ui.model.KusUIChatMergedEvent
import com.dranebex.ui.model.KusUIChatMessage
import com.dranebex.ui.model.KusUITypingIndicator
import com.dranebex.ui.ui.customviews.KusAvatarView
import com.dranebex.ui.ui.customviews.KusLayoutItemView
import com.dranebex.ui.ui.customviews.KusPlainViewHolder

interface KusOpenNewConversationClickListener {
    fun openNewConversation()
}

interface KusOpenMergedConversationClickListener {
    fun openMergedConversation(conversationId: String)
}

/**
 * A marker row; its text is set in the layout (the "new messages" divider).
 */
class KusChatEventItemView : KusLayoutItemView<KusUIChatMessage.KusChatEvent>(
    KusUIChatMessage.KusChatEvent::class.java, R.layout.kus_item_chat_event
) {
    override fun bindViewHolder(model: KusUIChatMessage.KusChatEvent, viewHolder: KusPlainViewHolder) = Unit
}

/**
 * The row after the last message of an ended chat.
 */
class KusChatEndedItemView :
    KusLayoutItemView<KusUIChatEndedEvent>(KusUIChatEndedEvent::class.java, R.layout.kus_item_chat_ended) {
    override fun bindViewHolder(model: KusUIChatEndedEvent, viewHolder: KusPlainViewHolder) = Unit
}

/**
 * The row at the end of a deleted conversation; its button starts a new one.
 */
class KusChatDeletedItemView(private val listener: KusOpenNewConversationClickListener) :
    KusLayoutItemView<KusUIChatDeletedEvent>(KusUIChatDeletedEvent::class.java, R.layout.kus_item_chat_deleted) {
    override fun bindViewHolder(model: KusUIChatDeletedEvent, viewHolder: KusPlainViewHolder) {
        viewHolder.itemView.findViewById<TextView>(R.id.btn_action).setOnClickListener { listener.openNewConversation() }
    }
}

/**
 * The row of a merged conversation; its button opens the conversation it was merged into.
 */
class KusChatMergedItemView(private val listener: KusOpenMergedConversationClickListener) :
    KusLayoutItemView<KusUIChatMergedEvent>(KusUIChatMergedEvent::class.java, R.layout.kus_item_chat_merged) {
    override fun bindViewHolder(model: KusUIChatMergedEvent, viewHolder: KusPlainViewHolder) {
        viewHolder.itemView.findViewById<TextView>(R.id.btn_action).setOnClickListener {
            listener.openMergedConversation(model.conversationId)
        }
    }
}

/**
 * An agent or the assistant typing: their avatar and a typing label.
 */
class KusTypingIndicatorItemView :
    KusLayoutItemView<KusUITypingIndicator>(KusUITypingIndicator::class.java, R.layout.kus_item_typing_indicator) {
    override fun bindViewHolder(model: KusUITypingIndicator, viewHolder: KusPlainViewHolder) {
        viewHolder.itemView.findViewById<KusAvatarView>(R.id.avatar_view)
            .setAvatarView(model.user?.displayName, model.user?.avatarUrl)
    }
}
