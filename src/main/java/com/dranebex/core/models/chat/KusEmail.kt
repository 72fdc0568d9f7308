/*
 * Immutable value holding one email string, read and written by KusEmailJsonAdapter.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true) data class KusEmail(val email: String)
