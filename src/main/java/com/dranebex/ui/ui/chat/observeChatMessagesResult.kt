/*
 * For a loaded conversation, subscribes to typing indicators and makes this LiveData scope relay
 * the repository's message stream for that conversation's id.
 */
package com.dranebex.ui.ui.chat

import androidx.lifecycle.LiveDataScope

import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusConversation

internal suspend fun LiveDataScope<KusResult<out Any?>>.observeChatMessagesResult(
    result: KusResult<KusConversation>,
    model: KusChatViewModel
) {
    // Failed results and deleted conversations emit nothing and start no subscription.
    if (result !is KusResult.Success || result.data.isConversationDeleted) {
        return
    }
    model.subscribeToTypingIndicators()

    this.emitSource(
        model.chatMessageRepository.observeChatMessages(
            result.data.id
        )
    )
}
