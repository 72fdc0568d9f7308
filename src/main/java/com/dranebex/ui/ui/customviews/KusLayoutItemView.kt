package com.dranebex.ui.ui.customviews

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dranebex.ui.adapters.KusItemView

/**
 * An item view whose rows are the layout [layoutId], which is also their view type; rows hold the
 * same item when their models are equal.
 */
abstract class KusLayoutItemView<M>(modelClass: Class<M>, private val layoutId: Int) :
    KusItemView<M, KusPlainViewHolder>(modelClass) {

    override fun getFeedItemType(): Int = layoutId

    override fun areItemsTheSame(oldItem: M, newItem: M): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: M, newItem: M): Boolean = oldItem == newItem

    override fun createViewHolder(parent: ViewGroup): KusPlainViewHolder =
        KusPlainViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
}
