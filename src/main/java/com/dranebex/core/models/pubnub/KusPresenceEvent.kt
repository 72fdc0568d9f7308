package com.dranebex.core.models.pubnub

/**
 * Whether the customer has the chat in front of them.
 */
enum class KusPresenceEvent {
    ONLINE,
    OFFLINE
}
