/*
 * Defines a CSAT free-text question template that Moshi maps through a generated adapter and
 * Android can parcel, with its superclass type fixed to TEXT.
 */
package com.dranebex.core.models.chat

import androidx.annotation.Keep

import com.squareup.moshi.JsonClass

import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
@Keep
data class KusCsatTextTemplate(
    override val id: String,
    val prompt: String,
    val isRequired: Boolean,
    val type: String?
) :
    KusCsatQuestionTemplate(
        KusCsatQuestionTemplateType.TEXT.value
    )
