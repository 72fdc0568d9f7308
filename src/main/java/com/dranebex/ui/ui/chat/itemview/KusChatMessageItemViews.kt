/*
 * Binds the chat's message rows. Customer messages and agent or assistant messages share one
 * helper, which fills either the text or the image part and hands back the time label. Each row
 * type then sets up that label for its own state. Taps, long presses and retries go to the
 * ChatMessageItemListener the row was built with. Rows keep their identity by message id, so a
 * message whose fields change is rebound in the same row instead of being replaced.
 */
package com.dranebex.ui.ui.chat.itemview

import android.text.format.DateFormat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.dranebex.ui.R
import com.dranebex.ui.model.ChatMessageItemListener
import com.dranebex.ui.model.KusUIChatMessage
import com.dranebex.ui.model.KusUIChatMessageState
import com.dranebex.ui.model.KusUiChatMessageType
import com.dranebex.ui.ui.customviews.KusAvatarView
import com.dranebex.ui.ui.customviews.KusLayoutItemView
import com.dranebex.ui.ui.customviews.KusPlainViewHolder
import com.dranebex.ui.utils.extensions.hide
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show
import io.noties.markwon.Markwon
import java.util.Date

/**
 * A customer message, including local ones: a PENDING one shows that it is being sent, a FAILED
 * one offers a retry.
 */
class KusSelfChatMessageItemView(private val listener: ChatMessageItemListener) :
    KusLayoutItemView<KusUIChatMessage.SelfChatMessage>(
        KusUIChatMessage.SelfChatMessage::class.java, R.layout.kus_item_self_chat_message
    ) {

    /**
     * With the same id the row stays the same item when its state moves, e.g. PENDING to SENT, so
     * the adapter rebinds it in place. Contents are still compared by equality, as in
     * KusLayoutItemView.
     */
    override fun areItemsTheSame(
        oldItem: KusUIChatMessage.SelfChatMessage,
        newItem: KusUIChatMessage.SelfChatMessage
    ): Boolean = oldItem.id == newItem.id

    override fun bindViewHolder(model: KusUIChatMessage.SelfChatMessage, viewHolder: KusPlainViewHolder) {
        val time = viewHolder.itemView.bindMessage(model, model.text, model.imageUrl, model.type, listener)
        // The time shows only for SENT messages. For PENDING and FAILED the label is first removed
        // here and then shown again below with the status text.
        time.showTime(model.createdAt, model.shouldShowCreatedAt && model.state == KusUIChatMessageState.SENT)
        // Clears a retry tap left on this recycled row by an earlier FAILED message.
        time.setOnClickListener(null)
        if (model.state == KusUIChatMessageState.PENDING) {
            time.show()
            time.setText(R.string.kus_sending)
        } else if (model.state == KusUIChatMessageState.FAILED) {
            time.show()
            time.setText(R.string.kus_message_failed)
            // Tapping the failed label hands this message to the listener to retry.
            time.setOnClickListener { listener.onRetryClicked(model) }
        }
    }
}

/**
 * An agent or assistant message; the sender's avatar shows on the last message of a run.
 */
class KusOtherChatMessageItemView(
    private val listener: ChatMessageItemListener,
    @Suppress("UNUSED_PARAMETER") lifecycleOwner: LifecycleOwner
) : KusLayoutItemView<KusUIChatMessage.OtherChatMessage>(
    KusUIChatMessage.OtherChatMessage::class.java, R.layout.kus_item_other_chat_message
) {

    /**
     * Agent messages are matched by id, as customer messages are.
     */
    override fun areItemsTheSame(
        oldItem: KusUIChatMessage.OtherChatMessage,
        newItem: KusUIChatMessage.OtherChatMessage
    ): Boolean = oldItem.id == newItem.id

    override fun bindViewHolder(model: KusUIChatMessage.OtherChatMessage, viewHolder: KusPlainViewHolder) {
        val row = viewHolder.itemView
        row.bindMessage(model, model.text, model.imageUrl, model.type, listener)
            .showTime(model.createdAt, model.shouldShowCreatedAt)
        val avatar = row.findViewById<KusAvatarView>(R.id.avatar_view)
        // The avatar is hidden on other messages of a run. setAvatarView falls back to the
        // sender's initials when there is no avatar URL, and to empty initials when sentByUser is
        // null.
        if (model.shouldShowProfileImage) {
            avatar.show()
            avatar.setAvatarView(model.sentByUser?.displayName, model.sentByUser?.avatarUrl)
        } else {
            avatar.hide()
        }
    }
}

/**
 * Fills tv_message and iv_image of a message row: an image part shows its picture, an attachment
 * its name, other parts their markdown text. Returns the row's tv_time.
 */
private fun View.bindMessage(
    message: KusUIChatMessage,
    text: String?,
    imageUrl: String?,
    type: KusUiChatMessageType,
    listener: ChatMessageItemListener
): TextView {
    val tvMessage = findViewById<TextView>(R.id.tv_message)
    val ivImage = findViewById<ImageView>(R.id.iv_image)
    // A non-blank imageUrl wins over text and type: the row shows only the picture, even for an
    // attachment that has an image URL.
    if (!imageUrl.isNullOrBlank()) {
        tvMessage.remove()
        ivImage.show()
        Glide.with(ivImage).load(imageUrl).into(ivImage)
        // imageUrl is smart-cast to non-null here, so the listener gets exactly the URL that was
        // loaded.
        ivImage.setOnClickListener { listener.onImageClicked(imageUrl) }
    } else {
        ivImage.remove()
        tvMessage.show()
        // Attachments show their name as plain text, without markdown, and a tap hands the whole
        // message to the listener.
        if (type == KusUiChatMessageType.ATTACHMENT) {
            tvMessage.text = text
            tvMessage.setOnClickListener { listener.onAttachmentClicked(message) }
        } else {
            // Null text becomes empty and surrounding whitespace is trimmed before rendering. A
            // new Markwon instance is created on each bind.
            Markwon.create(context).setMarkdown(tvMessage, text.orEmpty().trim())
            // Removes an attachment tap left from what this recycled row showed before.
            tvMessage.setOnClickListener(null)
        }
        tvMessage.setOnLongClickListener {
            listener.onTextLongClicked(text)
            // Returning true consumes the long press, so no click follows it.
            true
        }
    }
    // The time view is looked up by id, so both message layouts must contain tv_time.
    return findViewById(R.id.tv_time)
}

/**
 * Shows the local time of createdAt (epoch milliseconds); removes the view when hidden or unset.
 */
private fun TextView.showTime(createdAt: Long, shouldShow: Boolean) {
    // A createdAt of 0 or less counts as unset, so the label is removed even when shouldShow is
    // true. The format follows the device's 12- or 24-hour setting.
    if (shouldShow && createdAt > 0) {
        show()
        text = DateFormat.getTimeFormat(context).format(Date(createdAt))
    } else {
        remove()
    }
}
