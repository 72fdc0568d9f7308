/*
 * Builds KusKbSearchViewModel from the given provider and network monitor, whatever class is
 * requested.
 */
package com.dranebex.ui.ui.kb.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranebex.core.providers.KusKbProvider
import com.dranebex.ui.utils.KusNetworkMonitor

internal class KusKbSearchViewModelFactory(
    private val kbProvider: KusKbProvider,
    private val networkMonitor: KusNetworkMonitor,
) : ViewModelProvider.NewInstanceFactory() {
  /**
   * The cast is unchecked, so asking for another type fails only where the result is used.
   */
  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>): T =
      KusKbSearchViewModel(kbProvider, networkMonitor) as T
}
