package com.dranebex.ui.model

import com.dranebex.core.models.chat.KusCsatScale
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusUser

/**
 * The rating row of an ended chat: rating is the customer's, null until rated. The follow-up
 * questions open in a sheet; isFollowupAnswered tells whether they were answered.
 */
data class KusUIChatSatisfaction(
    val id: String,
    val introduction: String?,
    val scale: KusCsatScale?,
    val rating: Int?,
    val user: KusUser?,
    val hasFollowupQuestion: Boolean,
    val isFollowupAnswered: Boolean,
    val originalCsat: KusSatisfaction
)

fun KusSatisfaction.asUIModel(user: KusUser?): KusUIChatSatisfaction = KusUIChatSatisfaction(
    id = id,
    introduction = form?.introduction,
    scale = form?.scale,
    rating = response?.rating,
    user = user,
    hasFollowupQuestion = !form?.questions.isNullOrEmpty(),
    isFollowupAnswered = !response?.answers.isNullOrEmpty(),
    originalCsat = this
)
