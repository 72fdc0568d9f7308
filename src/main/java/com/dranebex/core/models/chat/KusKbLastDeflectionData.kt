package com.dranebex.core.models.chat

import com.dranebex.core.models.kb.KusKbArticle

/**
 * The knowledge base articles last offered in chat.
 */
data class KusKbLastDeflectionData(val articles: List<KusKbArticle>?)
