package com.dranebex.core.models

/**
 * The body of the identity (log in) call: the customer's JWT.
 */
data class KusIdentityPostBody(val jwtToken: String)
