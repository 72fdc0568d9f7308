package com.dranebex.ui.model

import com.dranebex.core.models.kb.KusKbArticle

/**
 * The article screen's article: embeddedUrl is the page to show; lang, slug and hash build its
 * browser link.
 */
data class KusUIKbArticle(
    val id: String,
    val title: String,
    val lang: String,
    val slug: String,
    val hash: String,
    val embeddedUrl: String
)

fun KusKbArticle.asUIModel(embeddedUrl: String): KusUIKbArticle = KusUIKbArticle(id, title, lang, slug, hash, embeddedUrl)
