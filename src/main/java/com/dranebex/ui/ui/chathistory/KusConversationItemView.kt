/*
 * Connects KusUIConversation rows to a generic list adapter. The class token passed to KusItemView
 * ties this view to that model type. Diffing treats two rows as the same item when their ids
 * match, and redraws a row only when equals reports a change. Every bind hands the stored click
 * listener and lifecycle owner to the holder.
 */
package com.dranebex.ui.ui.chathistory

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusItemView
import com.dranebex.ui.model.KusUIConversation

internal class KusConversationItemView(
  private val conversationItemListener: KusConversationItemViewHolder.ConversationItemListener,
  private val lifecycleOwner: LifecycleOwner
) :
  KusItemView<KusUIConversation, KusConversationItemViewHolder>(
    KusUIConversation::class.java
  ) {
  
  override fun getFeedItemType(): Int = R.layout.kus_item_other_chat_message
  
  /**
   * Matching by id lets an updated conversation keep its row position instead of being removed and
   * inserted again.
   */
  override fun areItemsTheSame(oldItem: KusUIConversation, newItem: KusUIConversation): Boolean =
    oldItem.id == newItem.id
  
  /**
   * Relies on KusUIConversation equality; any field that equals does not compare will not trigger
   * a redraw.
   */
  override fun areContentsTheSame(oldItem: KusUIConversation, newItem: KusUIConversation): Boolean =
    oldItem == newItem
  
  override fun createViewHolder(parent: ViewGroup): KusConversationItemViewHolder =
    KusConversationItemViewHolder.from(parent)
  
  override fun bindViewHolder(model: KusUIConversation, viewHolder: KusConversationItemViewHolder) {
    viewHolder.bind(model, conversationItemListener, lifecycleOwner)
  }
}
