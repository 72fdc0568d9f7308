package com.dranebex.ui.ui.chat.csat.itemview

import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.dranebex.ui.R
import com.dranebex.ui.model.KusUICsatQuestionTemplate
import com.dranebex.ui.model.KusUICsatTextTemplate
import com.dranebex.ui.ui.customviews.KusLayoutItemView
import com.dranebex.ui.ui.customviews.KusPlainViewHolder

interface KusCsatTextQuestionListener {
    fun onTextChanged(questionId: String, value: String)
}

/**
 * A question answered in words; each change of the text is reported. A locked sheet shows the
 * answer read-only.
 */
class KusCsatTextQuestionItemView(
    private val listener: KusCsatTextQuestionListener,
    private val isLocked: Boolean
) : KusLayoutItemView<KusUICsatTextTemplate>(KusUICsatTextTemplate::class.java, R.layout.kus_item_csat_text) {

    override fun bindViewHolder(model: KusUICsatTextTemplate, viewHolder: KusPlainViewHolder) {
        viewHolder.itemView.bindPrompt(model)
        val answer = viewHolder.itemView.findViewById<EditText>(R.id.et_answer)
        // The watcher of the question the row showed before is dropped first.
        (answer.tag as? TextWatcher)?.let(answer::removeTextChangedListener)
        answer.setText(model.value)
        answer.isEnabled = !isLocked
        answer.tag = answer.doAfterTextChanged { listener.onTextChanged(model.id, it.toString()) }
    }
}

/**
 * Shows the question's prompt in tv_prompt, marked with " *" when an answer is required.
 */
internal fun View.bindPrompt(question: KusUICsatQuestionTemplate) {
    findViewById<TextView>(R.id.tv_prompt).text = if (question.isRequired) "${question.prompt} *" else question.prompt
}
