/*
 * Declares the chat callbacks. KusListenerManagerImpl implements this interface itself and fans
 * each call out to every registered listener, so the realtime listener and the chat provider can
 * treat it as a single listener.
 */
package com.dranebex.core.listeners

import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusConversationPreview
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusTypingIndicator
import com.dranebex.core.models.chat.KusUser

/**
 * Hears the chat's realtime events and the changes the SDK itself makes. Calls may come from any
 * thread.
 */
interface KusChatListener {
    /**
     * No member has a default body, so an implementer must override every callback, even one it
     * ignores.
     */
    fun onChatMessageReceived(conversationId: String, chatMessage: KusChatMessage)
    fun onConversationCreated(conversation: KusConversation)
    fun onConversationEnded(conversation: KusConversation)
    fun onConversationUnended(conversation: KusConversation)
    fun onConversationDeleted(conversation: KusConversation)
    fun onAgentJoined(conversationId: String, agent: KusUser)
    fun onAgentIsTyping(conversationId: String, typingIndicator: KusTypingIndicator)
    fun onSatisfactionEventReceived(conversationId: String, satisfaction: KusSatisfaction)
    fun onAssistantEnded(conversation: KusConversation)
    fun onConversationLastMessageAtChanged(conversationId: String, lastMessageAt: Long)
    fun onUnreadCountChange(conversationId: String, unreadCount: Int)
    fun onPreviewChanged(conversationId: String, preview: KusConversationPreview)
    fun onCustomerDeleted()
    fun onCustomerMerged(customerId: String)
    fun onConversationMerged(source: KusConversation, target: KusConversation)
}
