package com.dranebex.core.models.chat

/**
 * The kinds of message template; value is [KusMessageTemplate.templateType], the "templateType"
 * label in JSON.
 */
enum class KusMessageTemplateType(val value: String) {
    TEXT("text"),
    QUICK_REPLIES("quick_replies"),
    ANSWER_BUTTON_FEEDBACK("answer_button_feedback"),
    DEFLECTION("deflection"),
    MLL("mll")
}
