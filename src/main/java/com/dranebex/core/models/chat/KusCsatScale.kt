package com.dranebex.core.models.chat

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * The rating scale of a CSAT form: options steps from labelLow to labelHigh.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class KusCsatScale(
    val labelHigh: String,
    val labelLow: String,
    val type: KusSatisfactionScaleType,
    val options: Int
) : Parcelable
