/*
 * Shows one article as a row whose root view is itself a TextView holding the title, and reports
 * taps to the listener; list updates match rows by article id.
 */
package com.dranebex.ui.ui.kb.itemview

import android.widget.TextView
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.ui.R
import com.dranebex.ui.ui.customviews.KusLayoutItemView
import com.dranebex.ui.ui.customviews.KusPlainViewHolder

interface KbArticleItemListener {
    fun onClick(article: KusKbArticle)
}

/**
 * An article row: its title.
 */
class KusKbArticleItemView(private val listener: KbArticleItemListener) :
    KusLayoutItemView<KusKbArticle>(KusKbArticle::class.java, R.layout.kus_item_kb_article) {

    override fun areItemsTheSame(oldItem: KusKbArticle, newItem: KusKbArticle): Boolean = oldItem.id == newItem.id

    override fun bindViewHolder(model: KusKbArticle, viewHolder: KusPlainViewHolder) {
        (viewHolder.itemView as TextView).text = model.title
        // Replaced on each bind, so a recycled row reports the article it now shows.
        viewHolder.itemView.setOnClickListener { listener.onClick(model) }
    }
}
