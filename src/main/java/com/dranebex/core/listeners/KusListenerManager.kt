/*
 * Keeps a list of chat listeners and relays events to all of them. KusListenerManagerImpl is both
 * the registry and a KusChatListener, so it can be passed wherever one listener is expected. Each
 * of its callbacks forwards to every registered listener, in order of registration. The
 * chatProvider methods let the provider announce its own changes by mapping onto the matching
 * callback.
 */
package com.dranebex.core.listeners

import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusConversationPreview
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusTypingIndicator
import com.dranebex.core.models.chat.KusUser
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the registered chat listeners and tells them what the chat provider did.
 */
interface KusListenerManager {
    fun addChatListener(listener: KusChatListener)
    fun removeChatListener(listener: KusChatListener)
    fun clear()
    fun chatProviderConversationCreated(conversation: KusConversation)
    fun chatProviderCustomerMerged(customerId: String)
    fun chatProviderUnreadCountChange(conversationId: String, unreadCount: Int)
    fun chatProviderSatisfactionSubmitted(conversationId: String, satisfaction: KusSatisfaction)
}

/**
 * One instance is shared by the chat provider and the realtime listener: every event, from either,
 * reaches every registered listener.
 */
internal class KusListenerManagerImpl : KusListenerManager, KusChatListener {
    /**
     * forEach on a CopyOnWriteArrayList walks a snapshot. A listener added or removed during a
     * broadcast is affected only from the next event.
     */
    private val listeners = CopyOnWriteArrayList<KusChatListener>()

    /**
     * The listeners run on the caller's thread. If one throws, the exception ends the loop, so the
     * listeners after it miss that event.
     */
    private fun each(event: (KusChatListener) -> Unit) = listeners.forEach(event)

    override fun addChatListener(listener: KusChatListener) {
        // addIfAbsent compares with equals, so a listener registered twice still gets each event
        // once.
        listeners.addIfAbsent(listener)
    }

    override fun removeChatListener(listener: KusChatListener) {
        // Removing a listener that was never added does nothing.
        listeners.remove(listener)
    }

    /**
     * After clear, events reach no one until a listener is added again.
     */
    override fun clear() = listeners.clear()

    /**
     * Goes through the same callback as a realtime creation event, so listeners cannot tell which
     * side sent it.
     */
    override fun chatProviderConversationCreated(conversation: KusConversation) = onConversationCreated(conversation)

    override fun chatProviderCustomerMerged(customerId: String) = onCustomerMerged(customerId)

    override fun chatProviderUnreadCountChange(conversationId: String, unreadCount: Int) =
        onUnreadCountChange(conversationId, unreadCount)

    /**
     * Reaches listeners as onSatisfactionEventReceived, the same callback a realtime satisfaction
     * event uses.
     */
    override fun chatProviderSatisfactionSubmitted(conversationId: String, satisfaction: KusSatisfaction) =
        onSatisfactionEventReceived(conversationId, satisfaction)

    /**
     * Each on callback below passes its arguments unchanged to each listener.
     */
    override fun onChatMessageReceived(conversationId: String, chatMessage: KusChatMessage) =
        each { it.onChatMessageReceived(conversationId, chatMessage) }

    override fun onConversationCreated(conversation: KusConversation) = each { it.onConversationCreated(conversation) }

    override fun onConversationEnded(conversation: KusConversation) = each { it.onConversationEnded(conversation) }

    override fun onConversationUnended(conversation: KusConversation) = each { it.onConversationUnended(conversation) }

    override fun onConversationDeleted(conversation: KusConversation) = each { it.onConversationDeleted(conversation) }

    override fun onAgentJoined(conversationId: String, agent: KusUser) = each { it.onAgentJoined(conversationId, agent) }

    override fun onAgentIsTyping(conversationId: String, typingIndicator: KusTypingIndicator) =
        each { it.onAgentIsTyping(conversationId, typingIndicator) }

    override fun onSatisfactionEventReceived(conversationId: String, satisfaction: KusSatisfaction) =
        each { it.onSatisfactionEventReceived(conversationId, satisfaction) }

    override fun onAssistantEnded(conversation: KusConversation) = each { it.onAssistantEnded(conversation) }

    override fun onConversationLastMessageAtChanged(conversationId: String, lastMessageAt: Long) =
        each { it.onConversationLastMessageAtChanged(conversationId, lastMessageAt) }

    override fun onUnreadCountChange(conversationId: String, unreadCount: Int) =
        each { it.onUnreadCountChange(conversationId, unreadCount) }

    override fun onPreviewChanged(conversationId: String, preview: KusConversationPreview) =
        each { it.onPreviewChanged(conversationId, preview) }

    override fun onCustomerDeleted() = each { it.onCustomerDeleted() }

    override fun onCustomerMerged(customerId: String) = each { it.onCustomerMerged(customerId) }

    override fun onConversationMerged(source: KusConversation, target: KusConversation) =
        each { it.onConversationMerged(source, target) }
}
