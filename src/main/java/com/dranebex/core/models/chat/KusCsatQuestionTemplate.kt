package com.dranebex.core.models.chat

import android.os.Parcelable

/**
 * A CSAT follow-up question; templateType is its [KusCsatQuestionTemplateType] value.
 */
sealed class KusCsatQuestionTemplate(val templateType: String) : Parcelable {
    abstract val id: String
}
