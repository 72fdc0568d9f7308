package com.dranebex.core.models.chat

/**
 * Typing signals: USER_* from agents and assistants, CUST_* from the customer.
 */
enum class KusTypingStatus {
    USER_TYPING_STARTED,
    USER_AI_ASSISTANT_TYPING_STARTED,
    USER_TYPING_ENDED,
    CUST_TYPING_STARTED,
    CUST_TYPING_ENDED
}
