package com.dranebex.core.models.chat

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A satisfaction survey of a conversation: its form and the customer's response. timetoken is the
 * realtime timetoken of the survey message (0 when it came from REST).
 */
@Parcelize
data class KusSatisfaction(
    val id: String,
    val conversationId: String? = null,
    val form: Form? = null,
    val response: Response? = null,
    var timetoken: Long = 0
) : Parcelable {
    /**
     * The rating scale, then the follow-up questions.
     */
    @Parcelize
    data class Form(
        val introduction: String? = null,
        val scale: KusCsatScale? = null,
        val questions: List<KusCsatQuestionTemplate>? = null
    ) : Parcelable

    @Parcelize
    data class Response(val rating: Int? = null, val answers: List<KusCsatAnswer>? = null) : Parcelable
}
