package com.dranebex.core.models.chat

/**
 * An agent, an assistant or the organisation, as a message sender.
 */
data class KusUser(
    val id: String? = null,
    val name: String? = null,
    val displayName: String? = null,
    val avatarUrl: String? = null
)
