package com.dranebex.core.models

/**
 * The result of logging in with a JWT; its fields are copied into the tracking token.
 */
data class KusIdentifiedCustomer(
    val token: String? = null,
    val customerId: String? = null,
    val trackingId: String? = null,
    val verified: Boolean = false,
    val email: String? = null,
    val externalId: String? = null
)
