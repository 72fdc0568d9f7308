package com.dranebex.core.models.chat

/**
 * Who sent a message: the business side (agent or assistant) or the customer.
 */
enum class KusChatMessageDirection {
    AGENT,
    CUSTOMER
}
