package com.dranebex.core.providers

import com.dranebex.core.models.chat.KusUser

/**
 * A notification to show: a chat message from an agent, or a satisfaction survey (no agent).
 */
data class KusPushNotification(
    val conversationId: String?,
    val title: String?,
    val displayText: String,
    val agent: KusUser?
)
