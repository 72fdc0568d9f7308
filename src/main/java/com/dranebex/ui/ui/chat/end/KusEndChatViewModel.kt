/*
 * Ends one conversation through the chat provider and reports progress as KusResult<Boolean>
 * values on chatEndedEvent, where true means the end succeeded.
 */
package com.dranebex.ui.ui.chat.end

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dranebex.core.models.KusResult
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.core.utils.log.KusLog
import kotlinx.coroutines.launch

internal class KusEndChatViewModel(
    private val conversationId: String,
    private val chatProvider: KusChatProvider
) : ViewModel() {

    private val _chatEndedEvent: MutableLiveData<KusResult<Boolean>> = MutableLiveData()
    val chatEndedEvent: LiveData<KusResult<Boolean>> = _chatEndedEvent

    init {
        // Starting value is false, so the observing sheet restores its button and stays open.
        _chatEndedEvent.postValue(KusResult.Success(false))
    }

    fun endChat() {
        // Runs in viewModelScope, so the call is cancelled when the view model is cleared;
        // postValue hands each result to the main thread.
        viewModelScope.launch {
            _chatEndedEvent.postValue(KusResult.Loading)
            when (val result = chatProvider.endConversation(conversationId)) {
                is KusResult.Success -> {
                    _chatEndedEvent.postValue(KusResult.Success(true))
                }
                is KusResult.Error -> {
                    KusLog.kusLogDebug("Error ending chat " + result.exception.localizedMessage)
                    // A failure is only logged and reported as false, leaving the sheet open for
                    // another try.
                    _chatEndedEvent.postValue(KusResult.Success(false))
                }
                // A Loading reply from the provider posts nothing further.
                KusResult.Loading -> {
                }
            }
        }
    }
}
