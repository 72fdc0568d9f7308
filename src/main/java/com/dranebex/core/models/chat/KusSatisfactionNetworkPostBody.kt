package com.dranebex.core.models.chat

/**
 * A satisfaction response: the rating, or the answers to the follow-up questions.
 */
data class KusSatisfactionNetworkPostBody(val rating: Int? = null, val answers: List<KusCsatAnswer>? = null)
