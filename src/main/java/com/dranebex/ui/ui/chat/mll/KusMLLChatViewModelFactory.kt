/*
 * Builds a KusMLLChatViewModel around the KusMLLChild given to the factory, returning it as
 * whatever ViewModel type the provider requests.
 */
package com.dranebex.ui.ui.chat.mll

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranebex.core.models.chat.KusMLLChild

internal class KusMLLChatViewModelFactory(private val mllChild: KusMLLChild) :
    ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        @Suppress("UNCHECKED_CAST")
        return KusMLLChatViewModel(mllChild = mllChild) as T
    }
}
