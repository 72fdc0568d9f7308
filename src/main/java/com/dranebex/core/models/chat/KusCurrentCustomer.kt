package com.dranebex.core.models.chat

/**
 * The logged-in customer, matched against the assistant rules.
 */
data class KusCurrentCustomer(val id: String? = null, val attributes: Map<String, Any?>? = null)
