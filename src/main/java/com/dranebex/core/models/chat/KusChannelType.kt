package com.dranebex.core.models.chat

/**
 * The realtime channels of a conversation: its history, and its typing signals.
 */
enum class KusChannelType(val value: String) {
    CONVERSATION("conversation"),
    SHARED_CONVERSATION("shared_conversation")
}
