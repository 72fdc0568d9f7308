/*
 * Shows a single-choice CSAT question as radio buttons in a RadioGroup, checked from the model's
 * value, and reports each tapped option to the listener.
 */
package com.dranebex.ui.ui.chat.csat.itemview

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.dranebex.ui.R
import com.dranebex.ui.model.KusUICsatRadioTemplate
import com.dranebex.ui.ui.customviews.KusLayoutItemView
import com.dranebex.ui.ui.customviews.KusPlainViewHolder

interface KusCsatRadioQuestionListener {
    /**
     * label may be null when the option has none.
     */
    fun onOptionSelected(questionId: String, value: String, label: String?)
}

/**
 * A question answered with one of its options.
 */
class KusCsatRadioQuestionItemView(
    private val listener: KusCsatRadioQuestionListener,
    private val isLocked: Boolean
) : KusLayoutItemView<KusUICsatRadioTemplate>(KusUICsatRadioTemplate::class.java, R.layout.kus_item_csat_radio) {

    override fun bindViewHolder(model: KusUICsatRadioTemplate, viewHolder: KusPlainViewHolder) {
        viewHolder.itemView.bindPrompt(model)
        val options = viewHolder.itemView.findViewById<RadioGroup>(R.id.options)
        // Recycled rows would otherwise keep the previous question's buttons.
        options.removeAllViews()
        model.options.forEach { option ->
            options.addView(RadioButton(options.context).apply {
                // The group keeps one option checked by the buttons' ids.
                id = View.generateViewId()
                text = option.label
                // A null model.value matches no option, so nothing is checked.
                isChecked = option.value == model.value
                isEnabled = !isLocked
                // Fires on every click, including a tap on the option that is already chosen.
                setOnClickListener { listener.onOptionSelected(model.id, option.value, option.label) }
            })
        }
    }
}
