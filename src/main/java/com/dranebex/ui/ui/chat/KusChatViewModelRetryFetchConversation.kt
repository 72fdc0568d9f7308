package com.dranebex.ui.ui.chat

internal suspend fun KusChatViewModel.retryFetchConversationBlock(id: String?) {
    val conversationId = id ?: conversation.value?.dataOrNull?.id
    val isNotDeleted = conversation.value?.dataOrNull?.isConversationDeleted != true

    // A conversation that failed to load is fetched again when its id is passed.
    if (conversationId.isNullOrBlank() || !isNotDeleted) return
    val fetchConversation = chatMessageRepository.fetchCurrentConversation(conversationId)
    fetchChatMessages(conversationId)
    if (fetchConversation.dataOrNull?.isConversationClosed == true) {
        chatUiData.value?.localMessages?.let { deleteLocalMessages(it) }
    }
}
