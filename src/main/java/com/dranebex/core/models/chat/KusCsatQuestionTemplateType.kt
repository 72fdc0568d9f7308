package com.dranebex.core.models.chat

/**
 * The kinds of CSAT follow-up question; value is the "templateType" label in JSON.
 */
enum class KusCsatQuestionTemplateType(val value: String) {
    TEXT("text"),
    RADIO("radio"),
    CHECKBOX("checkbox")
}
