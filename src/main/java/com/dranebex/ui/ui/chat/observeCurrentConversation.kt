package com.dranebex.ui.ui.chat

import androidx.lifecycle.LiveDataScope

internal suspend fun LiveDataScope<Any?>.observeCurrentConversation(model: KusChatViewModel) {
    // Forwards every update of the repository's current conversation to this LiveData.
    this.emitSource(model.chatMessageRepository.currentConversationLiveData)
}
