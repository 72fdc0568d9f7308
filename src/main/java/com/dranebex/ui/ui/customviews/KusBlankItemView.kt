/*
 * Renders a fixed blank row from kus_item_blank. The item carries no data, so binding does
 * nothing.
 */
package com.dranebex.ui.ui.customviews

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusItemView

/**
 * An empty spacer row; the chat list puts one first and one last.
 */
class KusBlankItem

class KusBlankItemView : KusItemView<KusBlankItem, KusPlainViewHolder>(KusBlankItem::class.java) {

    /**
     * The layout id doubles as the view type, so it must not clash with the types of other item
     * views.
     */
    override fun getFeedItemType(): Int = R.layout.kus_item_blank

    /**
     * Any two blank items compare as the same item with unchanged contents, so a diff never
     * rebinds them.
     */
    override fun areItemsTheSame(oldItem: KusBlankItem, newItem: KusBlankItem): Boolean = true

    override fun areContentsTheSame(oldItem: KusBlankItem, newItem: KusBlankItem): Boolean = true

    override fun createViewHolder(parent: ViewGroup): KusPlainViewHolder = KusPlainViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.kus_item_blank, parent, false)
    )

    override fun bindViewHolder(model: KusBlankItem, viewHolder: KusPlainViewHolder) = Unit
}
