/*
 * Shows a multiple-choice CSAT question as a list of check boxes built from its options. The
 * checked state comes from the model's selections, and each tap goes to the listener, which is
 * expected to store a new template with the updated selections.
 */
package com.dranebex.ui.ui.chat.csat.itemview

import android.widget.CheckBox
import android.widget.LinearLayout
import com.dranebex.ui.R
import com.dranebex.ui.model.KusUICsatCheckboxTemplate
import com.dranebex.ui.ui.customviews.KusLayoutItemView
import com.dranebex.ui.ui.customviews.KusPlainViewHolder

interface KusCsatCheckboxQuestionListener {
    /**
     * checked is the box's state after the tap; label may be null when the option has none.
     */
    fun onOptionSelected(questionId: String, value: String, label: String?, checked: Boolean)
}

/**
 * A question answered with any of its options; each tap reports the option's new state.
 */
class KusCsatCheckboxQuestionItemView(
    private val listener: KusCsatCheckboxQuestionListener,
    private val isLocked: Boolean
) : KusLayoutItemView<KusUICsatCheckboxTemplate>(KusUICsatCheckboxTemplate::class.java, R.layout.kus_item_csat_checkbox) {

    /**
     * The prompt is bound by a shared helper before the options are rebuilt.
     */
    override fun bindViewHolder(model: KusUICsatCheckboxTemplate, viewHolder: KusPlainViewHolder) {
        viewHolder.itemView.bindPrompt(model)
        val options = viewHolder.itemView.findViewById<LinearLayout>(R.id.options)
        // Recycled rows keep the check boxes of the previous question, so they are cleared before
        // adding new ones.
        options.removeAllViews()
        model.options.forEach { option ->
            options.addView(CheckBox(options.context).apply {
                text = option.label
                // Null selections leave every box unchecked.
                isChecked = model.selections?.contains(option.value) == true
                // A locked survey shows the answers but ignores taps.
                isEnabled = !isLocked
                // A click has already toggled the box when the listener runs.
                setOnClickListener { listener.onOptionSelected(model.id, option.value, option.label, isChecked) }
            })
        }
    }
}
