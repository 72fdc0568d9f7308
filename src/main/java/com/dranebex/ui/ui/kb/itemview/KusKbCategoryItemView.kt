/*
 * Shows one category as a row with a title and an optional description, and reports taps to the
 * listener; list updates match rows by category id.
 */
package com.dranebex.ui.ui.kb.itemview

import android.widget.TextView
import com.dranebex.core.models.kb.KusKbCategory
import com.dranebex.ui.R
import com.dranebex.ui.ui.customviews.KusLayoutItemView
import com.dranebex.ui.ui.customviews.KusPlainViewHolder
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show

interface KbCategoryItemListener {
    fun onClick(category: KusKbCategory)
}

/**
 * A category row: its title and, when it has one, its description.
 */
class KusKbCategoryItemView(private val listener: KbCategoryItemListener) :
    KusLayoutItemView<KusKbCategory>(KusKbCategory::class.java, R.layout.kus_item_kb_category) {

    override fun areItemsTheSame(oldItem: KusKbCategory, newItem: KusKbCategory): Boolean = oldItem.id == newItem.id

    override fun bindViewHolder(model: KusKbCategory, viewHolder: KusPlainViewHolder) {
        val row = viewHolder.itemView
        row.findViewById<TextView>(R.id.tv_title).text = model.title
        val description = row.findViewById<TextView>(R.id.tv_description)
        // Visibility is set in both branches on every bind, so a recycled row that hid a blank
        // description still shows the next row's description; blank means null, empty or
        // whitespace only.
        if (model.description.isNullOrBlank()) description.remove() else description.show()
        description.text = model.description?.trim()
        row.setOnClickListener { listener.onClick(model) }
    }
}
