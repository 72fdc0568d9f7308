/*
 * Holds one template, and Moshi codegen generates no adapter for it.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
data class KusMessageTemplateMeta(
    val template: KusMessageTemplate
)
