package com.dranebex.core.models

/**
 * The resource types a push notification carries.
 */
enum class KusModelType {
    SATISFACTION_RESPONSE,
    CHAT_MESSAGE
}
