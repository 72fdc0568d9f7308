package com.dranebex.ui.ui.kb.itemview

import android.widget.TextView
import com.dranebex.ui.R
import com.dranebex.ui.ui.customviews.KusLayoutItemView
import com.dranebex.ui.ui.customviews.KusPlainViewHolder

/**
 * The description of the category on screen, the first row of its list.
 */
data class KusKbCategoryDescription(val text: String)

class KusKbCategoryDescriptionItemView : KusLayoutItemView<KusKbCategoryDescription>(
    KusKbCategoryDescription::class.java, R.layout.kus_item_kb_category_description
) {
    override fun bindViewHolder(model: KusKbCategoryDescription, viewHolder: KusPlainViewHolder) {
        (viewHolder.itemView as TextView).text = model.text
    }
}
