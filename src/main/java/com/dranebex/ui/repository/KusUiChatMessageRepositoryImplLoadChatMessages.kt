package com.dranebex.ui.repository

/**
 * Calls the CORE API to fetch more chat messages in the current active conversation.
 *
 * @param isRefreshing If true, it refreshes all the chat messages from the server
 * @param conversationId Identifier for the conversation of which the messages will be fetched
 */
internal suspend fun KusUiChatMessageRepositoryImpl.loadChatMessages(
    isRefreshing: Boolean,
    conversationId: String,
) = fetchChatMessages(conversationId, isRefreshing)
