/*
 * Holds one snapshot of chat screen state, with every part optional.
 */
package com.dranebex.ui.ui.chat

import com.dranebex.ui.model.KusUIChatMessage
import com.dranebex.ui.model.KusUIChatSatisfaction
import com.dranebex.ui.model.KusUITypingIndicator
import com.dranebex.ui.model.KusUiTemplate

/**
 * Every field has a default, so ChatUiData() is an empty state; the two flags start false and the
 * rest start null.
 */
data class ChatUiData(
    val chatMessages: List<KusUIChatMessage>? = null,
    val localMessages: List<KusUIChatMessage.SelfChatMessage>? = null,
    val isChatEnded: Boolean? = false,
    val conversationMergeId: String? = null,
    val satisfaction: KusUIChatSatisfaction? = null,
    val typingIndicator: KusUITypingIndicator? = null,
    val conversationDeleted: Boolean? = false,
    val quickReply: KusUiTemplate? = null,
    val showBranding: Boolean? = null,
)
