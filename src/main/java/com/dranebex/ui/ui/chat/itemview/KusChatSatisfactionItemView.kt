/*
 * Binds the satisfaction row: the introduction and scale labels, a freshly built set of rating
 * chips, and a feedback button that appears only after a rating exists. Each tap goes to the
 * SatisfactionRatingItemListener with the row's model, and that listener decides what a rating or
 * a feedback change does.
 */
package com.dranebex.ui.ui.chat.itemview

import android.widget.Button
import android.widget.TextView
import com.dranebex.ui.R
import com.dranebex.ui.model.KusUIChatSatisfaction
import com.dranebex.ui.model.SatisfactionRatingItemListener
import com.dranebex.ui.ui.customviews.KusLayoutItemView
import com.dranebex.ui.ui.customviews.KusPlainViewHolder
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

/**
 * The rating row of an ended chat: one chip per step of the scale (1 to options) until rated, then
 * the rating and, when the form has follow-up questions, a button that opens them.
 */
class KusChatSatisfactionItemView(private val listener: SatisfactionRatingItemListener) :
    KusLayoutItemView<KusUIChatSatisfaction>(KusUIChatSatisfaction::class.java, R.layout.kus_item_chat_satisfaction) {

    /**
     * Matching by id means that setting a rating rebinds the same row instead of replacing it.
     */
    override fun areItemsTheSame(oldItem: KusUIChatSatisfaction, newItem: KusUIChatSatisfaction): Boolean =
        oldItem.id == newItem.id

    override fun bindViewHolder(model: KusUIChatSatisfaction, viewHolder: KusPlainViewHolder) {
        val row = viewHolder.itemView
        row.findViewById<TextView>(R.id.tv_introduction).text = model.introduction
        // With no scale the text is set to null, which leaves the label empty.
        row.findViewById<TextView>(R.id.tv_scale).text =
            model.scale?.let { row.context.getString(R.string.kus_scale_labels, it.labelLow, it.labelHigh) }
        val ratings = row.findViewById<ChipGroup>(R.id.rating_group)
        // Chips from the row's earlier binding are removed before new ones are added, since rows
        // are recycled.
        ratings.removeAllViews()
        // Example: options 5 gives chips 1 to 5. With no scale or with options 0 the range is
        // empty and no chips are added.
        for (rating in 1..(model.scale?.options ?: 0)) {
            ratings.addView(Chip(row.context).apply {
                text = rating.toString()
                isCheckable = true
                isChecked = rating == model.rating
                // Once rated, every chip is disabled and only the chosen one stays checked, so the
                // rating can't be changed from this row.
                isEnabled = model.rating == null
                setOnClickListener { listener.onRatingClicked(rating, model) }
            })
        }
        val feedback = row.findViewById<Button>(R.id.btn_feedback)
        if (model.rating != null && model.hasFollowupQuestion) {
            feedback.show()
            // The same flag picks the label and is passed to the listener, so it knows whether
            // answers already exist.
            feedback.setText(if (model.isFollowupAnswered) R.string.kus_change_feedback else R.string.kus_tell_us_more)
            feedback.setOnClickListener { listener.changeFeedbackClicked(model, model.isFollowupAnswered) }
        } else {
            feedback.remove()
        }
    }
}
