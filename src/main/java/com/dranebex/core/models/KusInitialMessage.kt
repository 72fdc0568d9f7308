package com.dranebex.core.models

import android.os.Parcelable
import com.dranebex.core.models.chat.KusChatMessageDirection
import kotlinx.parcelize.Parcelize

/**
 * The first message of a new conversation; it travels in a Bundle, so it is Parcelable.
 */
@Parcelize
data class KusInitialMessage(
    val body: String,
    val direction: KusChatMessageDirection
) : Parcelable
