package com.dranebex.ui.model

import com.dranebex.core.models.chat.KusTypingIndicator
import com.dranebex.core.models.chat.KusTypingStatus
import com.dranebex.core.models.chat.KusUser

/**
 * Someone typing in the open conversation; user gives the avatar.
 */
data class KusUITypingIndicator(
    val conversationId: String,
    val user: KusUser?,
    val typingStatus: KusTypingStatus?
)

fun KusTypingIndicator.toUiModel(): KusUITypingIndicator = KusUITypingIndicator(conversationId, user, typingStatus)

/**
 * True while an agent or an assistant types.
 */
fun KusTypingIndicator.isAgentTyping(): Boolean = typingStatus.isAgentTyping()

fun KusUITypingIndicator.isAgentTyping(): Boolean = typingStatus.isAgentTyping()

private fun KusTypingStatus?.isAgentTyping() =
    this == KusTypingStatus.USER_TYPING_STARTED || this == KusTypingStatus.USER_AI_ASSISTANT_TYPING_STARTED
