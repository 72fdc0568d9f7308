package com.dranebex.core.models.chat

/**
 * A chat settings rule that picks the assistant for a customer. It matches a customer whose
 * attributes hold every value of conditions (no conditions match everyone).
 */
data class KusAssistantRule(
    val id: String? = null,
    val conditions: Map<String, Any?>? = null,
    val hasAiAutomationId: Boolean? = null,
    val actions: List<Action>? = null
) {
    data class Action(val input: Input? = null)

    data class Input(val pendingAssistant: PendingAssistant? = null)

    data class PendingAssistant(val assistant: String? = null, val startDialog: String? = null)
}
