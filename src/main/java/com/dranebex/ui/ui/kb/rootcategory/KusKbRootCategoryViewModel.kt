/*
 * Backs the knowledge-base root screen: it loads chat settings first, then fetches the root
 * category and the featured articles for the current knowledge-base locale. Each raw result is
 * held as a KusResult in a state flow or LiveData, starting at Loading. Derived streams turn the
 * root-category result and the network state into list data, an empty-state flag, a network-error
 * flag and a reconnect signal. Both fetch methods can be called again to retry.
 */
package com.dranebex.ui.ui.kb.rootcategory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.dranebex.core.models.KusChatSetting
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.core.models.kb.KusKbCategory
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.core.providers.KusKbProvider
import com.dranebex.ui.model.KusEvent
import com.dranebex.ui.utils.KusNetworkMonitor
import com.dranebex.ui.utils.extensions.combine
import com.dranebex.ui.utils.helpers.KusLocalization
import java.net.UnknownHostException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

internal class KusKbRootCategoryViewModel(
    private val kbProvider: KusKbProvider,
    private val chatProvider: KusChatProvider,
    networkMonitor: KusNetworkMonitor,
) : ViewModel() {

    private var _chatSettings = MutableStateFlow<KusResult<KusChatSetting>>(KusResult.Loading)
    val chatSettings: StateFlow<KusResult<KusChatSetting>> = _chatSettings

    private val _rootCategoryResult = MutableStateFlow<KusResult<KusKbCategory>>(KusResult.Loading)
    val rootCategoryResult: StateFlow<KusResult<KusKbCategory>> = _rootCategoryResult

    /**
     * Null while loading or on error. Because asLiveData only collects while observed, its value
     * stays null until something observes it.
     */
    val categories = _rootCategoryResult
        .mapLatest { it.dataOrNull?.subcategories }
        .asLiveData()

    private val _featuredArticles =
        MutableLiveData<KusResult<List<KusKbArticle>>>(KusResult.Loading)
    val featuredArticles: LiveData<KusResult<List<KusKbArticle>>>
        get() = _featuredArticles

    /**
     * Pairs the subcategories with the featured article list, which is null unless that fetch
     * succeeded.
     */
    val pageResults = combine(
        categories,
        _featuredArticles
    ) { categories, featuredArticles ->
        categories to featuredArticles.dataOrNull
    }

    /**
     * The monitor's LiveData is passed through unchanged, only to expose it as a Flow.
     */
    val networkConnected: Flow<Boolean> = Transformations.map(networkMonitor.observeNetworkState()) { it }.asFlow()

    // True for an empty root category, or for any error other than a missing connection
    val noResult: Flow<Boolean> = _rootCategoryResult
        .map { result ->
            return@map if (result is KusResult.Success) {
                result.data.subcategories.isNullOrEmpty()
            } else if (result is KusResult.Error) {
                result.exception !is UnknownHostException
            } else {
                // Loading shows neither the empty state nor an error.
                false
            }
        }

    // Connection-related failure while nothing has been loaded yet
    val networkError: Flow<Boolean> = _rootCategoryResult.combine(networkConnected) { result, connected ->
        return@combine connected && result is KusResult.Error && result.exception is UnknownHostException && categories.value.isNullOrEmpty()
    }

    private val shouldReconnect: Flow<Boolean> =
        networkConnected.map { networkMonitor.shouldReconnect(it) }

    /**
     * Emits true only while the monitor wants a reconnect and networkError also holds.
     */
    val tryReconnect: Flow<KusEvent<Boolean>> = shouldReconnect.combine(networkError) { reconnect, error ->
        KusEvent(reconnect && error)
    }

    /**
     * Null until settings arrive, so the branding state is unknown until then.
     */
    private val _dranebexBranding = MutableStateFlow<Boolean?>(null)
    val dranebexBranding: StateFlow<Boolean?> = _dranebexBranding

    init {
        viewModelScope.launch {
            // Both fetches are awaited after this call in the same coroutine, so they start only
            // once settings have returned.
            _chatSettings.value = chatProvider.getChatSettings()
            // Falls back to showing branding if the settings failed or have no flag.
            _dranebexBranding.value = _chatSettings.value.dataOrNull?.showBrandingIdentifier ?: true
            fetchRootCategory()
            fetchFeaturedArticles()
        }
    }

    fun fetchFeaturedArticles() {
        // Set synchronously so observers see Loading before the request. If calls overlap,
        // whichever request finishes last sets the value.
        _featuredArticles.value = KusResult.Loading
        viewModelScope.launch {
            val featureResult = kbProvider.fetchFeaturedArticles(KusLocalization.getKbLocale())
            _featuredArticles.value = featureResult
        }
    }

    fun fetchRootCategory() {
        // Resetting to Loading clears categories and sets noResult to false until the new result
        // lands.
        _rootCategoryResult.value = KusResult.Loading
        viewModelScope.launch {
            val result = kbProvider.fetchRootCategory(KusLocalization.getKbLocale())
            _rootCategoryResult.value = result
        }
    }
}
