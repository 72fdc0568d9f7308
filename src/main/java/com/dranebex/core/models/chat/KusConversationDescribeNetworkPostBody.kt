package com.dranebex.core.models.chat

/**
 * The custom attributes set on a conversation.
 */
data class KusConversationDescribeNetworkPostBody(val customAttributes: Map<String, Any>)
