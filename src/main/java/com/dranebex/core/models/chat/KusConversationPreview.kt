package com.dranebex.core.models.chat

/**
 * The last message of a conversation as the list shows it.
 */
sealed class KusConversationPreview

data class TextPreview(val text: String) : KusConversationPreview()

data class AttachmentPreview(val direction: KusChatMessageDirection) : KusConversationPreview()
