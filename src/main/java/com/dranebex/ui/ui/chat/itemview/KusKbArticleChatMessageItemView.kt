/*
 * Shows a knowledge base article offered in the chat as a card with its title, and hands the whole
 * article to KbArticleClickListener when the card is tapped.
 */
package com.dranebex.ui.ui.chat.itemview

import android.widget.TextView
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.ui.R
import com.dranebex.ui.model.KusUIChatMessage
import com.dranebex.ui.ui.customviews.KusLayoutItemView
import com.dranebex.ui.ui.customviews.KusPlainViewHolder

/**
 * Implemented by the screen that opens articles; it receives the model's KusKbArticle unchanged.
 */
interface KbArticleClickListener {
    fun kbArticleClicked(data: KusKbArticle)
}

/**
 * A knowledge base article a deflection offers, as a card with its title.
 */
class KusKbArticleChatMessageItemView(private val listener: KbArticleClickListener) :
    KusLayoutItemView<KusUIChatMessage.KbArticleChatMessage>(
        KusUIChatMessage.KbArticleChatMessage::class.java, R.layout.kus_item_kb_article_chat_message
    ) {

    override fun bindViewHolder(model: KusUIChatMessage.KbArticleChatMessage, viewHolder: KusPlainViewHolder) {
        // The clickable view is the title TextView itself, not the row root.
        val card = viewHolder.itemView.findViewById<TextView>(R.id.tv_title)
        card.text = model.article.title
        card.setOnClickListener { listener.kbArticleClicked(model.article) }
    }
}
