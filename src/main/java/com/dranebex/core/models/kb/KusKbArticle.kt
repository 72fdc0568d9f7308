package com.dranebex.core.models.kb

/**
 * A knowledge base article. lastPublished and createdAt are epoch milliseconds; linkedArticles and
 * relatedArticles are article ids.
 */
data class KusKbArticle(
    val id: String,
    val kbId: String,
    val title: String,
    val slug: String,
    val lang: String,
    val hash: String,
    val articleUrl: String? = null,
    val articleEmbeddedUrl: String? = null,
    val viewsCount: Int? = null,
    val feedback: String = "",
    val lastPublished: Long = 0,
    val createdAt: Long = 0,
    val linkedArticles: List<String>? = null,
    val relatedArticles: List<String>? = null,
    val relatedArticlesByPublicReviews: Boolean = false
)
