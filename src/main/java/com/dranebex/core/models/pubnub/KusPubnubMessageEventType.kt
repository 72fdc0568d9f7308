/*
 * Event name strings compared with KusPubnubMessageEvent.name; PNHistoryResult.asList keeps only
 * the two message-received names and CSAT and drops every other event.
 */
package com.dranebex.core.models.pubnub

/**
 * The names of the realtime message events the SDK handles.
 */
object KusPubnubMessageEventType {
    const val AGENT_MESSAGE_RECEIVED = "AGENT_MESSAGE_RECEIVED"
    const val USER_MESSAGE_RECEIVED = "USER_MESSAGE_RECEIVED"
    const val CONVERSATION_ENDED = "CONVERSATION_ENDED"
    const val CONVERSATION_DELETED = "CONVERSATION_DELETED"
    const val SESSION_UPDATE = "SESSION_UPDATE"
    const val CSAT = "CSAT"
    const val ASSISTANT_ENDED = "ASSISTANT_ENDED"
    const val CONVERSATION_MERGED = "CONVERSATION_MERGED"
    const val CUSTOMER_DELETED = "CUSTOMER_DELETED"
}
