package com.dranebex.core.models.chat

/**
 * A message to an assistant. id, dialog, node and initialMessages are set on the first message
 * only.
 */
data class KusAssistantMessageNetworkPostBody(
    val id: String?,
    val dialog: String?,
    val node: String?,
    val initialMessages: List<String>?,
    val conversationId: String,
    val message: String?,
    val lastChatDeflectionData: KusKbLastDeflectionData?,
    val value: String?,
    val uploadIds: List<String>?
)
