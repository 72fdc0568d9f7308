/*
 * Creates KusChatHistoryViewModel instances that share the provider, repository and network
 * monitor held by this factory.
 */
package com.dranebex.ui.ui.chathistory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.ui.repository.KusUiConversationRepository
import com.dranebex.ui.utils.KusNetworkMonitor

internal class KusChatHistoryViewModelFactory(
  private val chatProvider: KusChatProvider,
  private val conversationRepository: KusUiConversationRepository,
  private val networkMonitor: KusNetworkMonitor
) : ViewModelProvider.NewInstanceFactory() {
  
  /**
   * The modelClass argument is ignored and a KusChatHistoryViewModel is always built, so this
   * factory should only be asked for that class.
   */
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    @Suppress("UNCHECKED_CAST")
    return KusChatHistoryViewModel(
      chatProvider,
      conversationRepository,
      networkMonitor = networkMonitor
    ) as T
  }
}
