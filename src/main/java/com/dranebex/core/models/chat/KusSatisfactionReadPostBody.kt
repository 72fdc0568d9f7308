package com.dranebex.core.models.chat

import com.squareup.moshi.JsonClass

/**
 * Marks a satisfaction survey read.
 */
@JsonClass(generateAdapter = true)
internal data class KusSatisfactionReadPostBody(val read: Boolean = true)
