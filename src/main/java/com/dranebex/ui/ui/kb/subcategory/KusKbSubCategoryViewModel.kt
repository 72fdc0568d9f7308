/*
 * Loads one knowledge-base category by id and exposes the outcome as LiveData for a sub-category
 * screen. Every fetch writes into networkResult, and the other streams derive from it. The
 * mediator copies successful data into SubCategoryUiData, and noResult flags an empty category.
 * networkError joins failures with connectivity, which together with shouldReconnect drives the
 * reconnect event. Branding is read once from chat settings, apart from the category load.
 */
package com.dranebex.ui.ui.kb.subcategory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.kb.KusKbCategory
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.core.providers.KusKbProvider
import com.dranebex.ui.model.KusEvent
import com.dranebex.ui.utils.KusNetworkMonitor
import com.dranebex.ui.utils.extensions.combine
import com.dranebex.ui.utils.helpers.KusLocalization
import kotlinx.coroutines.launch

internal class KusKbSubCategoryViewModel(
    private val categoryId: String,
    private val kbProvider: KusKbProvider,
    private val chatProvider: KusChatProvider,
    networkMonitor: KusNetworkMonitor
) : ViewModel() {

    private val networkResult: MutableLiveData<KusResult<KusKbCategory>> = MutableLiveData()

    private val _subCategoriesUiData: MediatorLiveData<SubCategoryUiData> = MediatorLiveData()
    val subCategoriesUiData: LiveData<SubCategoryUiData> = _subCategoriesUiData

    val networkConnected: LiveData<Boolean> = networkMonitor.observeNetworkState().map { it }
    /**
     * True only for a successful load whose subcategories and articles are both null or empty, so
     * Loading and Error give false.
     */
    val noResult: LiveData<Boolean> = networkResult.map {
        it is KusResult.Success && it.data.subcategories.isNullOrEmpty() && it.data.articles.isNullOrEmpty()
    }
    /**
     * Only an error seen while the monitor reports a connection counts, so failures while offline
     * leave this false.
     */
    val networkError: LiveData<Boolean> = networkResult.combine(networkConnected) { kbResult, isNetworkConnected ->
        kbResult is KusResult.Error && isNetworkConnected
    }
    private val shouldReconnect: LiveData<Boolean> = networkConnected.map { networkMonitor.shouldReconnect(it) }
    val tryReconnect: LiveData<KusEvent<Boolean>> = shouldReconnect.combine(networkError) { reconnect, error ->
        KusEvent(reconnect && error)
    }

    val dranebexBranding: LiveData<Boolean> = liveData {
        // Shows branding when the settings carry no data or the flag is null.
        val showBranding = chatProvider.getChatSettings().dataOrNull?.showBrandingIdentifier ?: true
        emit(showBranding)
    }

    init {
        // Only Success updates the UI data, so Loading and Error keep the last loaded content on
        // screen.
        _subCategoriesUiData.addSource(networkResult) {
            if (it is KusResult.Success) {
                _subCategoriesUiData.value = SubCategoryUiData(
                    title = it.data.title,
                    categoryDescription = it.data.description,
                    articles = it.data.articles,
                    subCategories = it.data.subcategories
                )
            }
        }
        fetchCategoryById()
    }

    fun fetchCategoryById() {
        // Using setValue here means this must run on the main thread. The coroutine then delivers
        // the provider result with postValue.
        networkResult.value = KusResult.Loading
        viewModelScope.launch {
            val result = kbProvider.fetchCategoryById(categoryId, KusLocalization.getKbLocale())
            networkResult.postValue(result)
        }
    }
}
