package com.dranebex.core.models.chat

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A node of a multi-level list; a node without children is a leaf.
 */
@Parcelize
data class KusMLLChild(
    val id: String,
    val displayName: String,
    val children: List<KusMLLChild>? = null
) : Parcelable
