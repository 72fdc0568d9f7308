package com.dranebex.ui.ui.chat

internal suspend fun KusChatViewModel.retryFetchConversationBlock(id: String?) {
    val conversationId = id ?: conversation.value?.dataOrNull?.id
    val isNotDeleted = conversation.value?.dataOrNull?.isConversationDeleted == false

    // Also returns when the current conversation isn't loaded, even if an id was passed.
    if (conversationId.isNullOrBlank() || !isNotDeleted) return
    val fetchConversation = chatMessageRepository.fetchCurrentConversation(conversationId)
    fetchChatMessages(conversationId)
    if (fetchConversation.dataOrNull?.isConversationClosed == true) {
        chatUiData.value?.localMessages?.let { deleteLocalMessages(it) }
    }
}
