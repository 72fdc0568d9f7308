/*
 * Receives chat events from the core layer and applies them to the UI conversation and message
 * repositories. Most handlers launch a coroutine on a shared scope that runs on
 * Dispatchers.Default under a SupervisorJob, so the callback returns at once and one failing
 * coroutine does not cancel the others. The typing, customer-deleted and customer-merged handlers
 * run directly on the caller's thread instead. Status changes to a conversation all go through
 * addOrReplace. Notifications are shown only when an event was not placed in the open chat.
 */
package com.dranebex.ui.listeners

import android.content.Context
import com.dranebex.core.listeners.KusChatListener
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusChatMessageDirection
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusConversationPreview
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusTypingIndicator
import com.dranebex.core.models.chat.KusUser
import com.dranebex.core.models.pubnub.KusPresenceEvent
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.Dranebex
import com.dranebex.ui.repository.KusUiChatMessageRepository
import com.dranebex.ui.repository.KusUiConversationRepository
import com.dranebex.ui.utils.helpers.KusNotificationService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The default scope is built from the job parameter, so passing only a job ties all launched work
 * to that job. Passing a scope leaves job unused by this class.
 */
internal class KusChatListenerImpl(
    private val conversationRepository: KusUiConversationRepository,
    private val chatMessageRepository: KusUiChatMessageRepository,
    private val chatProvider: KusChatProvider,
    private val context: Context,
    private val job: Job = SupervisorJob(),
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default + job)
) : KusChatListener {

    override fun onChatMessageReceived(conversationId: String, chatMessage: KusChatMessage) {
        scope.launch {
            // Only agent-sent messages are handled; any other direction returns before the
            // repository is touched.
            if (chatMessage.direction != KusChatMessageDirection.AGENT) {
                return@launch
            }
            val added = chatMessageRepository.addOrIgnoreChatMessage(conversationId, chatMessage)
            // A notification needs three things: the repository reported the message as not added,
            // the message has a sender, and the in-app notification option is exactly true. If no
            // options are set, the option reads as null and no notification is shown.
            if (!added && chatMessage.sentByUser != null && Dranebex.dranebexOptions?.showInAppNotifications == true) {
                KusNotificationService.showInAppNotification(chatMessage, context)
            }
        }
    }

    /**
     * Only logs; neither repository is changed for a newly created conversation.
     */
    override fun onConversationCreated(conversation: KusConversation) {
        KusLog.kusLogDebug("onConversationCreated $conversation")
    }

    override fun onConversationEnded(conversation: KusConversation) {
        KusLog.kusLogDebug("onConversationEnded $conversation")
        addOrReplace(conversation)
    }

    override fun onConversationUnended(conversation: KusConversation) {
        KusLog.kusLogDebug("onConversationUnended $conversation")
        addOrReplace(conversation)
    }

    override fun onConversationDeleted(conversation: KusConversation) {
        KusLog.kusLogDebug("onConversationDeleted $conversation")
        addOrReplace(conversation)
    }

    override fun onAgentJoined(conversationId: String, agent: KusUser) {
        KusLog.kusLogDebug("onAgentUpdate $conversationId $agent")
        scope.launch {
            val result = conversationRepository.addAgent(conversationId, agent)
            // Only a Success result updates the open chat; any other result is dropped without a
            // log.
            if (result is KusResult.Success) {
                chatMessageRepository.updateIfCurrentConversation(result.data)
            }
        }
    }

    override fun onAgentIsTyping(conversationId: String, typingIndicator: KusTypingIndicator) {
        // Called synchronously, without the coroutine scope.
        chatMessageRepository.updateAgentTyping(conversationId, typingIndicator)
    }

    override fun onSatisfactionEventReceived(conversationId: String, satisfaction: KusSatisfaction) {
        KusLog.kusLogDebug("onSatisfactionEventReceived $satisfaction")
        scope.launch {
            val addedToOpenChat = chatMessageRepository.onSatisfactionReceived(
                conversationId, satisfaction
            )
            // The satisfaction notification is the fallback when the repository says the event was
            // not added to an open chat.
            if (!addedToOpenChat) {
                KusNotificationService.showSatisfactionNotification(
                    conversationId,
                    chatMessageRepository.getOrgAsUser(),
                    satisfaction,
                    context
                )
            }
        }
    }

    override fun onAssistantEnded(conversation: KusConversation) {
        KusLog.kusLogDebug("onConversationUpdated $conversation")
        addOrReplace(conversation)
    }

    override fun onConversationLastMessageAtChanged(conversationId: String, lastMessageAt: Long) {
        scope.launch {
            conversationRepository.updateLastMessageAt(conversationId, lastMessageAt)
        }
    }

    override fun onUnreadCountChange(conversationId: String, unreadCount: Int) {
        scope.launch {
            conversationRepository.updateUnreadCount(conversationId, unreadCount)
        }
    }

    override fun onPreviewChanged(conversationId: String, preview: KusConversationPreview) {
        scope.launch {
            conversationRepository.updatePreview(conversationId, preview)
        }
    }

    override fun onCustomerDeleted() {
        KusLog.kusLogDebug("onCustomerDeleted")
        // Both calls run synchronously, with the message repository reset before the conversations
        // are cleared.
        chatMessageRepository.onCustomerDeleted()
        conversationRepository.clear()
    }

    override fun onCustomerMerged(customerId: String) {
        KusLog.kusLogDebug("onCustomerMerged $customerId")
        conversationRepository.clear()
        // After clearing conversations, ONLINE presence is sent again only while the UI reports
        // itself visible.
        if (Dranebex.isVisible()) {
            chatProvider.sendPresenceActivity(KusPresenceEvent.ONLINE)
        }
    }

    override fun onConversationMerged(
        source: KusConversation,
        target: KusConversation
    ) {
        KusLog.kusLogDebug("onConversationMerged source: $source target: $target")
        scope.launch {
            // Both merges run one after the other in the same coroutine, messages first, so the
            // conversation repository is merged only after the message repository finishes.
            chatMessageRepository.onConversationMerged(source, target)
            conversationRepository.onConversationMerged(source, target)
        }
    }

    /**
     * Stores the conversation first and then refreshes the open chat with the same object, so the
     * chat view is only updated after the stored copy has been replaced.
     */
    private fun addOrReplace(conversation: KusConversation) {
        scope.launch {
            conversationRepository.addOrReplace(conversation)
            chatMessageRepository.updateIfCurrentConversation(conversation)
        }
    }
}
