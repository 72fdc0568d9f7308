/*
 * Fills one conversation row with a timestamp or an "ended" label, the background, avatar and
 * title, a message preview, an unread badge and click handling. Because the constructor is
 * private, holders are created only through from. bind reads nothing except the given model and
 * the view's context. Each branch sets every view it touches, so a recycled holder keeps no text,
 * colour or badge from the row it showed before. Taps report the bound model through
 * ConversationItemListener.
 */
package com.dranebex.ui.ui.chathistory

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.dranebex.core.models.chat.AttachmentPreview
import com.dranebex.core.models.chat.KusChatMessageDirection
import com.dranebex.core.models.chat.TextPreview
import com.dranebex.ui.R
import com.dranebex.ui.databinding.KusItemConversationBinding
import com.dranebex.ui.model.KusUIConversation
import com.dranebex.ui.utils.extensions.getColorFromAttr
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show
import io.noties.markwon.Markwon
import java.util.Calendar

internal class KusConversationItemViewHolder private constructor(
  val binding: KusItemConversationBinding
) : RecyclerView.ViewHolder(binding.root) {
  
  fun bind(
    data: KusUIConversation,
    clickListener: ConversationItemListener,
    lifecycleOwner: LifecycleOwner
  ) {
    val context = binding.root.context
    
    // Ended rows use kusColorBackground, while open rows use kusColorSurface, so closed
    // conversations stand out.
    if (data.hasEnded) {
      binding.tvTimestamp.text = context.getString(R.string.kus_ended)
      binding.root.setBackgroundColor(context.getColorFromAttr(R.attr.kusColorBackground))
    } else {
      // When lastMessageAt is null, let yields null and the timestamp text is cleared. The value
      // is compared against the current time in milliseconds, so it is treated as an epoch time in
      // milliseconds. Example: a message 30000 ms old gives 30000 < 60000 and shows "just now";
      // one 90000 ms old shows timeSinceLastMessage.
      binding.tvTimestamp.text = data.lastMessageAt?.toLong()?.let {
        // If the message was sent less than a minute ago show 'Just now' otherwise show the timestamp
        val currentTime = Calendar.getInstance().timeInMillis
        val timeDiff = currentTime - data.lastMessageAt!!.toLong()
        if (timeDiff < 60_000) {
          itemView.resources.getString(R.string.kus_just_now)
        } else {
          data.timeSinceLastMessage
        }
      }
      binding.root.setBackgroundColor(
        binding.root.context.getColorFromAttr(
          R.attr.kusColorSurface
        )
      )
    }
    
    // A row with a user shows that user's name and avatar; otherwise it shows initials drawn from
    // the conversation title, and the title itself.
    if (data.user != null) {
      binding.conversationAvatarView.setAvatarView(data.user!!.displayName, data.user!!.avatarUrl)
      binding.tvConversationTitle.text = data.user!!.displayName
    } else {
      binding.conversationAvatarView.setInitials(data.title.toString())
      binding.tvConversationTitle.text = data.title
    }
    
    // Text previews are rendered as Markdown, attachments get a fixed label, and any other preview
    // type shows "-".
    when (val preview = data.preview) {
      is TextPreview -> {
        // Text that is empty or only whitespace shows "-". Other text is trimmed and rendered as
        // Markdown, with a new Markwon instance created on every bind.
        if (preview.text.isBlank()) {
          binding.tvConversationMessage.text = "-"
        } else {
          Markwon.create(itemView.context)
            .setMarkdown(binding.tvConversationMessage, preview.text.trim())
        }
      }
      is AttachmentPreview -> {
        // Only customer-sent attachments have their own text; the agent's show "-".
        binding.tvConversationMessage.text = if (preview.direction == KusChatMessageDirection.CUSTOMER)
          context.getString(R.string.kus_you_sent_attachment) else "-"
      }
      else -> binding.tvConversationMessage.text = "-"
    }
    
    // A count of zero or less hides the badge, so a recycled row never shows a stale count.
    if (data.unreadMessageCount > 0) {
      binding.unreadCountBubble.show()
      binding.unreadCountBubble.setCount(data.unreadMessageCount)
    } else {
      binding.unreadCountBubble.remove()
    }
    
    binding.root.setOnClickListener {
      clickListener.onClick(data)
    }
    
    // The message view gets its own listener as well, so taps on the preview text also open the
    // conversation through the same callback.
    binding.tvConversationMessage.setOnClickListener {
      clickListener.onClick(data)
    }
  }
  
  companion object {
    /**
     * Inflates with attachToRoot set to false because RecyclerView attaches the row itself.
     */
    fun from(parent: ViewGroup): KusConversationItemViewHolder {
      val layoutInflater = LayoutInflater.from(parent.context)
      val binding = KusItemConversationBinding.inflate(layoutInflater, parent, false)
      return KusConversationItemViewHolder(binding)
    }
  }
  
  /**
   * Receives the model of the tapped row, whether the tap lands on the row itself or on its
   * message text.
   */
  interface ConversationItemListener {
    fun onClick(conversation: KusUIConversation)
  }
}
