package com.dranebex.core.models.chat

import com.squareup.moshi.JsonClass

/**
 * Marks messages delivered.
 */
@JsonClass(generateAdapter = true)
internal data class KusDeliveredNetworkPostBody(val delivered: Boolean = true)
