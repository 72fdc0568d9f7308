package com.dranebex.core.models.kb

/**
 * A knowledge base category with one page of its subcategories and articles. categoryPositions and
 * positions are the ids of the subcategories and articles loaded so far.
 */
data class KusKbCategory(
    val id: String,
    val title: String? = null,
    val description: String? = null,
    val subcategories: List<KusKbCategory>? = null,
    val articles: List<KusKbArticle>? = null,
    val categoryPositions: List<String> = emptyList(),
    val positions: List<String> = emptyList()
)
