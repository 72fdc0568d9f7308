package com.dranebex.core.models.chat

/**
 * Which assistant answers new conversations.
 */
sealed class KusActiveAssistant {
    /**
     * The organisation's default assistant, if it has one.
     */
    data class OrgDefault(val id: String?) : KusActiveAssistant()

    data class WithId(val id: String) : KusActiveAssistant()

    object AiAgent : KusActiveAssistant()

    object None : KusActiveAssistant()
}
