/*
 * Lets viewModels create the root screen's view model with its three dependencies; create returns
 * that type for any requested class, so the unchecked cast is right only when the request is for
 * KusKbRootCategoryViewModel.
 */
package com.dranebex.ui.ui.kb.rootcategory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.core.providers.KusKbProvider
import com.dranebex.ui.utils.KusNetworkMonitor

/**
 * Builds the knowledge base root's view model; modelClass is ignored.
 */
internal class KusKbRootCategoryViewModelFactory(
    private val kbProvider: KusKbProvider,
    private val chatProvider: KusChatProvider,
    private val networkMonitor: KusNetworkMonitor
) : ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        KusKbRootCategoryViewModel(kbProvider, chatProvider, networkMonitor) as T
}
