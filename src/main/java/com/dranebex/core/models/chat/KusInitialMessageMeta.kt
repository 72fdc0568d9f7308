/*
 * Holds one message template; its JsonClass annotation opts out of an adapter built for it.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false) data class KusInitialMessageMeta(val template: KusMessageTemplate)
