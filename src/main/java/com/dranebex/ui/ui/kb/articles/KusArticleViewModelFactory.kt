/*
 * Creates KusArticleViewModel from the provider, knowledge base id and article urls it receives at
 * construction, since that view model has no no-argument constructor.
 */
package com.dranebex.ui.ui.kb.articles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dranebex.core.providers.KusKbProvider

internal class KusArticleViewModelFactory(private val kbProvider: KusKbProvider,
                                          private val knowledgeBaseId: String?,
                                          private val articleUrl: String?,
                                          private val articleEmbeddedUrl: String?,
): ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored and the result is cast to T unchecked.
        return KusArticleViewModel(kbProvider,
            knowledgeBaseId,
            articleUrl,
            articleEmbeddedUrl
        ) as T
    }
}
