/*
 * Supplies the view model's typing indicator: for a loaded conversation it emits the repository's
 * agent-typing LiveData for that id, mapped to the UI model, and any other result emits nothing.
 */
package com.dranebex.ui.ui.chat

import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.Transformations

import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.ui.model.KusUITypingIndicator

internal suspend fun LiveDataScope<KusUITypingIndicator?>.emitTypingIndicator(
    result: KusResult<KusConversation>,
    viewModel: KusChatViewModel
) {
    if (result is KusResult.Success) {
        val uiTypingIndicator = Transformations.map(
            viewModel.chatMessageRepository
                .observeAgentTypingIndicator(result.data.id),
            TypingIndicatorUiMapper()
        )
        emitSource(uiTypingIndicator)
    }
}
