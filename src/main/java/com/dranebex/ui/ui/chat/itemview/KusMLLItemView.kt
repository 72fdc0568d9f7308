/*
 * Binds one multi-level list option to its display name and reports a tap on it to
 * MLLClickListener, passing the whole option.
 */
package com.dranebex.ui.ui.chat.itemview

import android.widget.TextView
import com.dranebex.core.models.chat.KusMLLChild
import com.dranebex.ui.R
import com.dranebex.ui.ui.customviews.KusLayoutItemView
import com.dranebex.ui.ui.customviews.KusPlainViewHolder

interface MLLClickListener {
    fun mllClicked(data: KusMLLChild)
}

/**
 * One option of the current level of a multi-level list.
 */
class KusMLLItemView(private val listener: MLLClickListener) :
    KusLayoutItemView<KusMLLChild>(KusMLLChild::class.java, R.layout.kus_item_mll) {

    /**
     * Options are matched by id, so an option whose name changes keeps its row and is rebound.
     */
    override fun areItemsTheSame(oldItem: KusMLLChild, newItem: KusMLLChild): Boolean = oldItem.id == newItem.id

    /**
     * The root of kus_item_mll must be a TextView; the cast throws otherwise.
     */
    override fun bindViewHolder(model: KusMLLChild, viewHolder: KusPlainViewHolder) {
        (viewHolder.itemView as TextView).text = model.displayName
        viewHolder.itemView.setOnClickListener { listener.mllClicked(model) }
    }
}
