package com.dranebex.core.models.chat

/**
 * Someone typing in a conversation.
 */
data class KusTypingIndicator(
    val conversationId: String,
    val userId: String,
    val user: KusUser?,
    val typingStatus: KusTypingStatus?
)
