package com.dranebex.core.models.chat

/**
 * Asks for an assistant, optionally started at a dialog.
 */
data class KusAssistantInitNetworkPostBody(val assistantId: String, val dialogId: String?)
