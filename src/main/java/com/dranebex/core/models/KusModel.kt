package com.dranebex.core.models

/**
 * A JSON:API resource: its type, its attributes (a JSON object) and its relationships.
 */
data class KusModel(
    val type: KusModelType? = null,
    val attributes: Any? = null,
    val relationships: Relationships? = null
) {
    data class Relationships(
        val session: KusRelationship? = null,
        val sentBy: KusRelationship? = null,
        val customer: KusRelationship? = null
    )
}

/**
 * A JSON:API relationship, {"data": {"id": ...}}.
 */
data class KusRelationship(val data: Data? = null) {
    data class Data(val id: String? = null)
}
