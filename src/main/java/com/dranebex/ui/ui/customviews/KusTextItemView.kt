/*
 * Binds one line of plain text into a row whose root is a TextView. Because KusTextItem is a data
 * class, items compare by their text.
 */
package com.dranebex.ui.ui.customviews

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusItemView

/**
 * A row of plain text, e.g. the note under more than 100 search results.
 */
data class KusTextItem(val text: String)

class KusTextItemView : KusItemView<KusTextItem, KusPlainViewHolder>(KusTextItem::class.java) {

    override fun getFeedItemType(): Int = R.layout.kus_item_text

    /**
     * Identity and contents use the same test, so a row whose text changes counts as a new item
     * and is removed and inserted rather than updated.
     */
    override fun areItemsTheSame(oldItem: KusTextItem, newItem: KusTextItem): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: KusTextItem, newItem: KusTextItem): Boolean = oldItem == newItem

    override fun createViewHolder(parent: ViewGroup): KusPlainViewHolder = KusPlainViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.kus_item_text, parent, false)
    )

    /**
     * The root of kus_item_text must be a TextView; the cast throws otherwise.
     */
    override fun bindViewHolder(model: KusTextItem, viewHolder: KusPlainViewHolder) {
        (viewHolder.itemView as TextView).text = model.text
    }
}
