package com.dranebex.core.models.kb

/**
 * A knowledge base's settings; a custom domain, when set, serves its articles.
 */
data class KusKnowledgeBaseConfig(
    val domain: Domain?,
    val baseUrl: String?,
    val subdomain: String?
) {
    data class Domain(val domainName: String)
}
