package com.dranebex.ui.repository

import com.dranebex.core.models.chat.KusKbLastDeflectionData
import com.dranebex.core.models.kb.KusKbArticle

/**
 * Remembers the knowledge base articles last offered in chat; messages sent after them carry
 * them as their deflection context.
 */
internal interface KusUiKbRepository {
    fun setLastReceivedDeflectionArticles(articles: List<KusKbArticle>)
    fun getLastDeflectionData(): KusKbLastDeflectionData?
    fun clear()
}
