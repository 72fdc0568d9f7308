/*
 * Runs knowledge-base article searches and exposes each outcome as LiveData for a search screen.
 * search sets Loading synchronously, then posts the provider's result from a coroutine; articles
 * and noResult derive from that single searchResult source. networkError also depends on the
 * connectivity stream. tryReconnect pairs networkError with the monitor's reconnect decision and
 * wraps the result in a KusEvent.
 */
package com.dranebex.ui.ui.kb.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.core.providers.KusKbProvider
import com.dranebex.ui.model.KusEvent
import com.dranebex.ui.utils.KusNetworkMonitor
import com.dranebex.ui.utils.extensions.combine
import com.dranebex.ui.utils.helpers.KusLocalization
import java.net.UnknownHostException
import kotlinx.coroutines.launch

internal class KusKbSearchViewModel(
    private val kbProvider: KusKbProvider,
    networkMonitor: KusNetworkMonitor
) : ViewModel() {

  private val searchResult = MutableLiveData<KusResult<List<KusKbArticle>>>()
  val articles: LiveData<List<KusKbArticle>?> = searchResult.map { it.dataOrNull }
  val networkConnected: LiveData<Boolean> = networkMonitor.observeNetworkState().map { it }

  /**
   * Missing-host errors are excluded here so they appear through networkError instead; any other
   * error counts as no results.
   */
  val noResult = searchResult.map {
    (it is KusResult.Success && it.data.isEmpty()) ||
        (it is KusResult.Error && it.exception !is UnknownHostException)
  }

  val networkError = combine(searchResult, networkConnected) { result, connected ->
    connected && result is KusResult.Error &&
        result.exception is UnknownHostException && articles.value.isNullOrEmpty()
  }

  private val shouldReconnect = networkConnected.map { networkMonitor.shouldReconnect(it) }
  val tryReconnect: LiveData<KusEvent<Boolean>> = combine(shouldReconnect, networkError) { reconnect, networkError ->
      KusEvent(reconnect && networkError)
  }

  fun search(term: String) {
    // setValue requires the main thread, and the later postValue replaces this Loading state once
    // the request finishes.
    searchResult.value = KusResult.Loading
    viewModelScope.launch {
      val result = kbProvider.searchArticles(term, 1, 101, KusLocalization.getKbLocale())
      searchResult.postValue(result)
    }
  }
}
