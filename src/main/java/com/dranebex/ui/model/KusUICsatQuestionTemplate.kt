/*
 * Converts CSAT follow-up questions between the core survey model and the survey sheet's UI state.
 * asUIModel takes a core question and the customer's earlier answer and builds a checkbox, radio
 * or text template, with the chosen option values and, for option questions, their labels looked
 * up among the options. The sheet then replaces a template with a copy holding the new answer, and
 * convertToAnswer turns it back into a KusCsatAnswer with the question id and its values.
 * isMandatory is computed from isRequired and the current answer each time it is read, so a copy
 * always reports the state of its own answer.
 */
package com.dranebex.ui.model

import com.dranebex.core.models.chat.KusCsatAnswer
import com.dranebex.core.models.chat.KusCsatCheckboxTemplate
import com.dranebex.core.models.chat.KusCsatOption
import com.dranebex.core.models.chat.KusCsatQuestionTemplate
import com.dranebex.core.models.chat.KusCsatRadioTemplate
import com.dranebex.core.models.chat.KusCsatTextTemplate

/**
 * A CSAT follow-up question with its answer so far. isMandatory is true while a required question
 * is unanswered.
 */
sealed class KusUICsatQuestionTemplate {
    abstract val id: String
    abstract val prompt: String
    abstract val isRequired: Boolean
    /**
     * Nullable here, but each subclass below returns a non-null value.
     */
    abstract val isMandatory: Boolean?

    abstract fun convertToAnswer(): KusCsatAnswer
}

/**
 * selections are the checked option values, selectionsRaw their labels.
 */
data class KusUICsatCheckboxTemplate(
    override val id: String,
    override val prompt: String,
    override val isRequired: Boolean,
    val options: List<KusCsatOption>,
    val selections: List<String>? = null,
    val selectionsRaw: List<String>? = null
) : KusUICsatQuestionTemplate() {
    /**
     * Example: a required question with selections null or empty gives true, and with one checked
     * value gives false; a question that is not required gives false.
     */
    override val isMandatory: Boolean get() = isRequired && selections.isNullOrEmpty()

    /**
     * No selections become an empty values list, never null.
     */
    override fun convertToAnswer() = KusCsatAnswer(id, selections.orEmpty())
}

/**
 * value is the chosen option's value, valueRaw its label.
 */
data class KusUICsatRadioTemplate(
    override val id: String,
    override val prompt: String,
    override val isRequired: Boolean,
    val options: List<KusCsatOption>,
    val value: String? = null,
    val valueRaw: String? = null
) : KusUICsatQuestionTemplate() {
    /**
     * A blank value counts as no choice, so a required question stays mandatory.
     */
    override val isMandatory: Boolean get() = isRequired && value.isNullOrBlank()

    override fun convertToAnswer() = KusCsatAnswer(id, listOfNotNull(value))
}

data class KusUICsatTextTemplate(
    override val id: String,
    override val prompt: String,
    override val isRequired: Boolean,
    val value: String? = null
) : KusUICsatQuestionTemplate() {
    /**
     * An entry of only spaces leaves a required text question mandatory.
     */
    override val isMandatory: Boolean get() = isRequired && value.isNullOrBlank()

    /**
     * An empty or null value gives an empty values list; a blank but non-null value is still sent.
     */
    override fun convertToAnswer() = KusCsatAnswer(id, listOfNotNull(value))
}

/**
 * The question filled with the customer's earlier answer, if any.
 */
fun KusCsatQuestionTemplate.asUIModel(response: KusCsatAnswer?): KusUICsatQuestionTemplate? {
    // A null response leaves every answer field null, so the question starts unanswered.
    val values = response?.values
    // Labels come only from values found in options: for checkboxes, values ["a","x"] with only
    // "a" among the options give two selections but one label; for radio, an unknown value keeps
    // value set and leaves valueRaw null.
    return when (this) {
        is KusCsatCheckboxTemplate -> KusUICsatCheckboxTemplate(
            id, prompt, isRequired, options, values,
            values?.mapNotNull { v -> options.firstOrNull { it.value == v }?.label }
        )
        is KusCsatRadioTemplate -> KusUICsatRadioTemplate(
            id, prompt, isRequired, options, values?.firstOrNull(),
            options.firstOrNull { it.value == values?.firstOrNull() }?.label
        )
        is KusCsatTextTemplate -> KusUICsatTextTemplate(id, prompt, isRequired, values?.firstOrNull())
    }
}
