package com.dranebex.core.models.chat

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A CSAT question answered with one of its options.
 */
@Parcelize
data class KusCsatRadioTemplate(
    override val id: String,
    val prompt: String,
    val isRequired: Boolean,
    val options: List<KusCsatOption>
) : KusCsatQuestionTemplate(KusCsatQuestionTemplateType.RADIO.value)

/**
 * A CSAT question answered with any of its options.
 */
@Parcelize
data class KusCsatCheckboxTemplate(
    override val id: String,
    val prompt: String,
    val isRequired: Boolean,
    val options: List<KusCsatOption>
) : KusCsatQuestionTemplate(KusCsatQuestionTemplateType.CHECKBOX.value)

/**
 * An option of a choice question: value is answered, label is shown.
 */
@Parcelize
data class KusCsatOption(val value: String, val label: String) : Parcelable
