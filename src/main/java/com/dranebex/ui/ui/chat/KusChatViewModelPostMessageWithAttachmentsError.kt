package com.dranebex.ui.ui.chat

import com.dranebex.core.models.KusResult
import com.dranebex.ui.Dranebex

/** Reports a failed attachment post to the listener waiting for this conversation to open, if any. */
internal fun KusChatViewModel.postMessageWithAttachmentsError(result: KusResult<*>) {
    // Fires only when a listener is registered under this conversation id.
    val onNewConversationResponse = Dranebex.openNewConversationMap[safeArgsConversationId]
    if (onNewConversationResponse != null) {
        // Callers must pass an Error; any other result type throws ClassCastException here.
        val error = result as KusResult.Error
        onNewConversationResponse.invoke(KusResult.Error(error.exception))
    }
}
