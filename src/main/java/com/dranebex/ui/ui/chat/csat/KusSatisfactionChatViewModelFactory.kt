/*
 * Hands the survey and chat provider to a new KusCsatChatViewModel when the ViewModel is first
 * requested.
 */
package com.dranebex.ui.ui.chat.csat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.providers.KusChatProvider

/**
 * Builds the KusCsatChatViewModel of one survey; modelClass is ignored.
 */
internal class KusSatisfactionChatViewModelFactory(
    private val csat: KusSatisfaction,
    private val chatProvider: KusChatProvider
) : ViewModelProvider.NewInstanceFactory() {
    /**
     * The unchecked cast means a request for any other ViewModel class fails with
     * ClassCastException where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = KusCsatChatViewModel(csat, chatProvider) as T
}
