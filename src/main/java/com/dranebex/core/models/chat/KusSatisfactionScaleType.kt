package com.dranebex.core.models.chat

/**
 * How the rating steps are drawn.
 */
enum class KusSatisfactionScaleType {
    NUMBER,
    EMOJI,
    THUMBS
}
