package com.dranebex.core.models

/**
 * The tracking token sent with every client call. Only token and verified are stored; restored is
 * true for a token rebuilt from that storage.
 */
data class KusTrackingToken(
    val id: String? = null,
    var customerId: String? = null,
    val trackingId: String? = null,
    val email: String? = null,
    val token: String? = null,
    val verified: Boolean = false,
    val restored: Boolean = false,
    val externalId: String? = null
)
