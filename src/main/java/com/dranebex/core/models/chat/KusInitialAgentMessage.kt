/*
 * Pairs message meta with a direction that defaults to "out" when omitted.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true) data class KusInitialAgentMessage(
  val meta: KusInitialMessageMeta,
  val direction: String = "out",
)
