package com.dranebex.core.models.chat

/**
 * A chat assistant. messages are its initial messages; dialog, node and initialMessages go back
 * with the first message sent to it.
 */
data class KusAssistant(
    val id: String? = null,
    val name: String? = null,
    val publicName: String? = null,
    val avatarUrl: String? = null,
    val messages: List<KusChatMessage> = emptyList(),
    val dialog: String? = null,
    val node: String? = null,
    val initialMessages: List<String>? = null
)
