package com.dranebex.core.models.chat

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The answer to the CSAT question id: the text, the chosen option or the checked options' values.
 */
@Parcelize
data class KusCsatAnswer(val id: String, val values: List<String> = emptyList()) : Parcelable
