package com.dranebex.core.models.chat

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A picked multi-level list leaf: id is the dotted path of ids, such as "1.2.3".
 */
@Parcelize
data class KusMllSelection(val id: String, val displayName: String) : Parcelable
