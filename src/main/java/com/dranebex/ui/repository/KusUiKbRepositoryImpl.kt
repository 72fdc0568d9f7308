/*
 * Keeps the last offered articles in memory and wraps them as deflection data on request.
 */
package com.dranebex.ui.repository

import com.dranebex.core.models.chat.KusKbLastDeflectionData
import com.dranebex.core.models.kb.KusKbArticle

internal class KusUiKbRepositoryImpl : KusUiKbRepository {
    /**
     * Volatile makes a write on one thread visible to reads on another.
     */
    @Volatile
    private var lastArticles: List<KusKbArticle>? = null

    override fun setLastReceivedDeflectionArticles(articles: List<KusKbArticle>) {
        // An empty list is stored as given, so getLastDeflectionData then returns data wrapping an
        // empty list, not null.
        lastArticles = articles
    }

    /**
     * Null until articles were offered.
     */
    override fun getLastDeflectionData(): KusKbLastDeflectionData? = lastArticles?.let { KusKbLastDeflectionData(it) }

    override fun clear() {
        lastArticles = null
    }
}
