/*
 * Makes this LiveData scope relay the repository's current-conversation LiveData, so observers get
 * each conversation result it posts.
 */
package com.dranebex.ui.ui.chat

import androidx.lifecycle.LiveDataScope
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusConversation

internal suspend fun LiveDataScope<KusResult<KusConversation>>.observeCurrentConversation(model: KusChatViewModel) {
    this.emitSource(model.chatMessageRepository.getCurrentConversationLiveData())
}
