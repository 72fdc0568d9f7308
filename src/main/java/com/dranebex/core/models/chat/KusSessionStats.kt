/*
 * Holds an id, optional raw text and unread counts. Every field has a default, so JSON may omit
 * any of them.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class KusSessionStats(
    var id: String = "",

    var rawJson: String? = null,

    val totalUnreadCount: Int? = null,

    val sessionsWithUnreads: Map<String, Int>? = null
)
