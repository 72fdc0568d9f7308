package com.dranebex.ui.repository

/**
 * An invalid id skips the request and leaves the current conversation untouched.
 */
internal suspend fun KusUiChatMessageRepositoryImpl.loadCurrentConversation(conversationId: String) {
    // Checks if the conversation id provided is valid
    if (isValidConversationId(conversationId)) {
        // Gets the conversation and makes it the current one
        fetchCurrentConversation(conversationId)
    }
}
