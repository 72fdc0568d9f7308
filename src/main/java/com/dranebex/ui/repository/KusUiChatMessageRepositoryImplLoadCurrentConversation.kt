package com.dranebex.ui.repository

/**
 * An invalid id skips the request and leaves the current conversation untouched.
 */
internal suspend fun KusUiChatMessageRepositoryImpl.loadCurrentConversation(conversationId: String) {
    // Checks if the conversation id provided is valid
    if (conversationId.isValidConversationId()) {
        // Gets the conversation and makes it the current one
        val conversationResult = chatProvider.getConversation(conversationId)
        updateCurrentConversation(conversationResult)
    }
}
