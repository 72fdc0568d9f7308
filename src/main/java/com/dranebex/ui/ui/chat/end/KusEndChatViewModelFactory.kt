/*
 * Builds KusEndChatViewModel with its conversation id and chat provider, for use by
 * ViewModelProvider.
 */
package com.dranebex.ui.ui.chat.end

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranebex.core.providers.KusChatProvider

internal class KusEndChatViewModelFactory(
    private val conversationId: String,
    private val chatProvider: KusChatProvider
) : ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Ignores modelClass and always returns KusEndChatViewModel, so the unchecked cast holds
        // only when that class is requested, as the sheet does.
        return KusEndChatViewModel(
            conversationId = conversationId,
            chatProvider = chatProvider
        ) as T
    }

}
