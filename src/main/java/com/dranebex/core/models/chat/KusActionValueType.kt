package com.dranebex.core.models.chat

/**
 * How an action's value is sent back.
 */
enum class KusActionValueType {
    TEXT
}
