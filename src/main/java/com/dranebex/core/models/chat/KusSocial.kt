/*
 * Pairs a username with its KusSocialType; both are required and have no defaults.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KusSocial(
    val username: String,

    val type: KusSocialType
)
