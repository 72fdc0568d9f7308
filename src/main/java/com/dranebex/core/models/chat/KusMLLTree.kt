/*
 * Wraps one KusMLLChild, written as the tree key of a JSON object.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KusMLLTree(
    val tree: KusMLLChild,
)
