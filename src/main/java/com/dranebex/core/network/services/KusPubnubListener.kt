/*
 * Receives PubNub subscribe callbacks and turns chat events into repository updates and
 * notifications on the listener manager. The message callback parses the event name at once, then
 * launches a coroutine that first checks the message brand against the chat settings and then
 * dispatches by event name to a handler. Most handlers launch their own coroutines on the same
 * scope, so their work can interleave with later events. Signals that carry typing statuses become
 * typing indicators, and the other callbacks only log. All coroutines share one scope, and clear()
 * cancels it.
 */
package com.dranebex.core.network.services

import com.dranebex.core.DranebexCore
import com.dranebex.core.listeners.KusListenerManagerImpl
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.AttachmentPreview
import com.dranebex.core.models.chat.KusChatMessageDirection
import com.dranebex.core.models.chat.KusConversationPreview
import com.dranebex.core.models.chat.KusTypingIndicator
import com.dranebex.core.models.chat.KusTypingStatus
import com.dranebex.core.models.chat.TextPreview
import com.dranebex.core.models.pubnub.KusPubnubMessageEventType
import com.dranebex.core.models.pubnub.asChatMessage
import com.dranebex.core.models.pubnub.asConversation
import com.dranebex.core.models.pubnub.asKusConversationMergeData
import com.dranebex.core.models.pubnub.asSatisfaction
import com.dranebex.core.models.pubnub.asSessionUpdateEvent
import com.dranebex.core.models.pubnub.asTypingStatus
import com.dranebex.core.models.pubnub.getMessageBrandId
import com.dranebex.core.models.pubnub.getMessageEvent
import com.dranebex.core.repository.KusChatSettingRepository
import com.dranebex.core.repository.KusTrackingTokenRepository
import com.dranebex.core.repository.chat.KusChatMessageRepository
import com.dranebex.core.repository.chat.KusConversationRepository
import com.dranebex.core.repository.chat.KusUserRepository
import com.dranebex.core.utils.log.KusLog
import com.dranebex.core.utils.log.Tags
import com.pubnub.api.PubNub
import com.pubnub.api.callbacks.SubscribeCallback
import com.pubnub.api.models.consumer.PNStatus
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult
import com.pubnub.api.models.consumer.pubsub.PNSignalResult
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult
import com.pubnub.api.models.consumer.pubsub.objects.PNObjectEventResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The default scope joins the default dispatcher with a SupervisorJob, so one failing handler
 * coroutine does not cancel its siblings; a caller that passes its own scope drops this link
 * between the dispatcher, the job and the scope.
 */
internal class KusPubnubListener(
    private val chatSettingsRepository: KusChatSettingRepository,
    internal val chatMessageRepository: KusChatMessageRepository,
    internal val conversationRepository: KusConversationRepository,
    internal val userRepository: KusUserRepository,
    private val trackingTokenRepository: KusTrackingTokenRepository,
    private val pubnubApi: KusPubnubApi,
    internal val listenerManager: KusListenerManagerImpl,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
    private val job: Job = SupervisorJob(),
    private val scope: CoroutineScope = CoroutineScope(defaultDispatcher + job)
) : SubscribeCallback() {

    /**
     * Lets a message through when the settings show all brands' history, when the settings brand
     * is missing or blank, or when the message has no brand or a blank one; otherwise the two ids
     * must match exactly. For example, settings "b1" with message "b2" gives false, and settings
     * "b1" with message "" gives true. If the settings lookup fails, dataOrNull is null and the
     * message is let through.
     */
    private suspend fun canProceedWithMsgBrand(result: PNMessageResult): Boolean {
        val chatSetting = chatSettingsRepository.getChatSettings().dataOrNull

        // If showAllBrandsConversationHistory is enabled, we can safely return true
        if (chatSetting?.showAllBrandsConversationHistory == true) {
            KusLog.kusLogDebug("${Tags.MSG_LISTENER} Message can be processed safely as 'showAllBrandsConversationHistory' is enabled in chat settings..")
            return true
        }

        // If the chat settings have no brandId, we can safely return true
        val chatSettingsBrandID =
            chatSetting?.brandId()?.ifBlank { null } ?: return true.also {
                KusLog.kusLogDebug("${Tags.MSG_LISTENER} Message can be processed safely as the settings brand is unavailable..")
            }

        // Then check the message brandId since we don't know if the message contains it or not
        val messageBrandID =
            result.getMessageBrandId()?.ifBlank { null } ?: return true.also {
                KusLog.kusLogDebug("${Tags.MSG_LISTENER} Message can be processed safely as it doesn't contain any brand information in the payload..")
            }

        // At this point, both brand IDs are strings and need to be compared.
        return chatSettingsBrandID == messageBrandID
    }

    /**
     * The conversation is stored before the listener is told, so a listener that reads the
     * repository already sees the stored state.
     */
    private fun onAssistantEnded(result: PNMessageResult) {
        KusLog.kusLogDebug("on assistant ended event received")
        result.asConversation()?.let {
            scope.launch {
                val conv = conversationRepository.transformConversation(it)
                conversationRepository.addOrReplace(conv)
                listenerManager.onAssistantEnded(conv)
            }
        }
    }

    private fun onConversationDeleted(result: PNMessageResult) {
        KusLog.kusLogDebug("on conversation ended event received")
        result.asConversation()?.let {
            scope.launch {
                val conv = conversationRepository.transformConversation(it)
                // The flag is set before the listener is called, and the repository is marked only
                // after the listener returns.
                conv.isConversationDeleted = true
                listenerManager.onConversationDeleted(conv)

                conversationRepository.markConversationDeleted(conv)
            }
        }
    }

    private fun onConversationEnded(result: PNMessageResult) {
        KusLog.kusLogDebug("on conversation ended event received")
        result.asConversation()?.let {
            scope.launch {
                val conv = conversationRepository.transformConversation(it)
                // The listener hears of the end before the repository records it.
                listenerManager.onConversationEnded(conv)

                conversationRepository.markConversationEnded(conv)
            }
        }
    }

    private fun onConversationMerged(result: PNMessageResult) {
        KusLog.kusLogDebug("on conversation merged event received")
        result.asKusConversationMergeData()?.let { mergeData ->
            val sourceConvId = mergeData.relationships?.source?.data?.id ?: return
            val targetConvId = mergeData.relationships.target?.data?.id ?: return

            scope.launch {
                // Both conversations must already be in the repository; if either lookup fails, no
                // merge event is emitted.
                val sourceConversation = conversationRepository
                    .getConversation(id = sourceConvId).dataOrNull ?: return@launch
                val targetConversation = conversationRepository
                    .getConversation(id = targetConvId).dataOrNull ?: return@launch
                sourceConversation.mergedTo = targetConvId
                listenerManager.onConversationMerged(sourceConversation, targetConversation)
            }
        }
    }

    /**
     * The listener is told first, then logout runs; any exception from the logout call is caught
     * and logged as the core not being initialized.
     */
    private fun onCustomerDeleted() {
        scope.launch {
            listenerManager.onCustomerDeleted()
            try {
                DranebexCore.instance.logOut()
            } catch (ex: Exception) {
                KusLog.kusLogDebug("Dranebex not initialized, no logout required")
            }
        }
    }

    /**
     * The new customer id is stored before initAndSubscribe runs, and listeners are told only
     * after the subscription call returns.
     */
    private fun onCustomerMerged(customerId: String) {
        scope.launch {
            trackingTokenRepository.setCustomerId(customerId)
            pubnubApi.initAndSubscribe()
            listenerManager.onCustomerMerged(customerId)
        }
    }

    /**
     * Runs on the default dispatcher, and the message callback awaits it inline. Nothing is
     * emitted when the payload fails to parse or the transform does not succeed.
     */
    private suspend fun onMessageReceived(result: PNMessageResult) = withContext(defaultDispatcher) {
        // The conversation id is the channel text before the first hyphen: "c42-x" gives "c42",
        // and a channel with no hyphen is used whole.
        val convId = result.channel.split("-").first()
        val msg = result.asChatMessage() ?: return@withContext
        val transformed = chatMessageRepository.transformMessage(convId, msg)

        if (transformed !is KusResult.Success) return@withContext
        val finalMsg = transformed.data
        listenerManager.onChatMessageReceived(convId, finalMsg)

        // Any attachment makes an attachment preview; otherwise the body text is used, or "-" when
        // the body is null.
        val preview: KusConversationPreview = when {
            // Preview message
            !finalMsg.attachments.isNullOrEmpty() -> AttachmentPreview(finalMsg.direction)
            else -> TextPreview(finalMsg.body ?: "-")
        }
        listenerManager.onPreviewChanged(convId, preview)

        // Update the un-read messages count
        val unreadCount = if (finalMsg.direction == KusChatMessageDirection.AGENT) {
            val count = conversationRepository.incrementUnreadCountInMap(convId)
            listenerManager.onUnreadCountChange(convId, count)
            count
        } else {
            null
        }

        // Update the conversation
        val convResult = conversationRepository.getConversation(convId)
        // When the conversation is not in the repository, this update is skipped, but the message,
        // preview and unread events above have already fired.
        if (convResult is KusResult.Success) {
            val updatedConv = convResult.data
            if (unreadCount != null) {
                updatedConv.unreadMessageCount = unreadCount
            }
            updatedConv.preview = preview
            updatedConv.lastMessageAt = finalMsg.createdAt

            // Update the lastMessageAt property
            listenerManager.onConversationLastMessageAtChanged(convId, finalMsg.createdAt)

            // If there is a new agent, update the conversation and emit the event
            finalMsg.sentByUser?.let { msgUser ->
                val conversationUsers = updatedConv.users?.toMutableSet() ?: mutableSetOf()
                // Whether a user is new depends on the equality of user objects. A sender not yet
                // in the set fires onAgentJoined once and is then saved with the conversation.
                if (!conversationUsers.contains(msgUser)) {
                    listenerManager.onAgentJoined(convId, msgUser)

                    // Update the conversation users
                    conversationUsers.add(msgUser)
                    updatedConv.users = conversationUsers
                }
            }
            conversationRepository.addOrReplace(updatedConv)
        }

        // Mark the agent message as delivered
        if (finalMsg.direction == KusChatMessageDirection.AGENT) {
            chatMessageRepository.markAsDelivered(convId, listOf(finalMsg))
        }
    }

    /**
     * A satisfaction event always raises the unread count, whatever its sender. Its preview is the
     * form introduction, or "-" when that is absent.
     */
    private fun onSatisfactionEventReceived(result: PNMessageResult) {
        val convId = result.channel.split("-").first()
        result.asSatisfaction()?.let { satisfaction ->
            scope.launch {
                val unreadCount = conversationRepository.incrementUnreadCountInMap(convId)
                listenerManager.onUnreadCountChange(convId, unreadCount)
                listenerManager.onSatisfactionEventReceived(convId, satisfaction)
                listenerManager.onPreviewChanged(convId, TextPreview(satisfaction.form?.introduction ?: "-"))
            }
        }
    }

    private fun onSessionUpdate(result: PNMessageResult) {
        val event = result.asSessionUpdateEvent()
        if (event == null) {
            KusLog.kusLogError("Failed to parse session update message!")
            return
        }

        val changes = event.data?.changes

        val op = changes?.attributes?.lockedAt?.op

        // Removing lockedAt reopens the conversation. Any other change is checked for a new
        // customer relationship instead, and each path needs a non-blank id.
        if (op == "remove") {
            event.conversationId?.let {
                if (it.isNotBlank())
                    reopenConversation(it)
            }
        } else {
            val customerId = changes?.relationships?.customer?.after?.data?.id
            customerId?.let {
                if (it.isNotBlank()) {
                    onCustomerMerged(it)
                }
            }
        }
    }

    /**
     * Listeners hear of the reopening only when the repository call succeeds.
     */
    private fun reopenConversation(conversationId: String) {
        scope.launch {
            val result = conversationRepository.reopenConversation(conversationId)
            if (result is KusResult.Success)
                listenerManager.onConversationUnended(result.data)
        }
    }

    /**
     * Cancels the scope and its job, so running handlers stop and anything launched later is
     * cancelled at once.
     */
    fun clear() {
        scope.cancel()
    }

    override fun message(pubnub: PubNub, pnMessageResult: PNMessageResult) {
        KusLog.kusLogDebug("Pubnub message callback : $pnMessageResult")
        // The try covers only the parsing and the launch call. Exceptions thrown inside the
        // launched coroutine go to the scope's job and are not caught here.
        try {
            val event = pnMessageResult.getMessageEvent()
                ?: return KusLog.kusLogError("Unable to parse message event")
            scope.launch(defaultDispatcher) {
                // The brand check suspends on the settings lookup, so it runs inside the
                // coroutine, not on the callback thread.
                if (!canProceedWithMsgBrand(pnMessageResult)) {
                    KusLog.kusLogInfo("${Tags.MSG_LISTENER} Message received from other brand, ignoring message..")
                    return@launch
                }
                // Unknown event names are only logged. The message handler completes inside this
                // coroutine, while the other handlers start their own coroutines and return at
                // once.
                when (event.name) {
                    KusPubnubMessageEventType.AGENT_MESSAGE_RECEIVED, KusPubnubMessageEventType.USER_MESSAGE_RECEIVED -> {
                        onMessageReceived(pnMessageResult)
                    }

                    KusPubnubMessageEventType.CONVERSATION_ENDED -> {
                        onConversationEnded(pnMessageResult)
                    }

                    KusPubnubMessageEventType.CONVERSATION_DELETED -> {
                        onConversationDeleted(pnMessageResult)
                    }

                    KusPubnubMessageEventType.SESSION_UPDATE -> {
                        onSessionUpdate(pnMessageResult)
                    }

                    KusPubnubMessageEventType.CSAT -> {
                        onSatisfactionEventReceived(pnMessageResult)
                    }
                    KusPubnubMessageEventType.ASSISTANT_ENDED -> {
                        onAssistantEnded(pnMessageResult)
                    }
                    KusPubnubMessageEventType.CONVERSATION_MERGED -> {
                        onConversationMerged(pnMessageResult)
                    }
                    KusPubnubMessageEventType.CUSTOMER_DELETED -> {
                        onCustomerDeleted()
                    }
                    else -> {
                        KusLog.kusLogDebug("Unknown message event type : ${event.name}")
                    }
                }
            }
        } catch (ex: Exception) {
            KusLog.kusLogError("Error while handling pubnub message event", ex)
        }
    }

    /**
     * Message action, object and presence callbacks are only logged; they change no state.
     */
    override fun messageAction(pubnub: PubNub, pnMessageActionResult: PNMessageActionResult) {
        KusLog.kusLogDebug("Pubnub messageAction callback : $pnMessageActionResult")
    }

    override fun objects(pubnub: PubNub, objectEvent: PNObjectEventResult) {
        KusLog.kusLogDebug("Pubnub objects callback : $objectEvent")
    }

    override fun presence(pubnub: PubNub, pnPresenceEventResult: PNPresenceEventResult) {
        KusLog.kusLogDebug("Pubnub presence callback : $pnPresenceEventResult")
    }

    /**
     * Only the three listed typing statuses produce an indicator, and every other status is
     * dropped. A typing-ended signal goes through the same listener call with its status.
     */
    override fun signal(pubnub: PubNub, pnSignalResult: PNSignalResult) {

        try {
            val typingStatus = pnSignalResult.asTypingStatus()
            if (typingStatus == KusTypingStatus.USER_TYPING_STARTED ||
                typingStatus == KusTypingStatus.USER_AI_ASSISTANT_TYPING_STARTED ||
                typingStatus == KusTypingStatus.USER_TYPING_ENDED
            ) {
                scope.launch(defaultDispatcher) {
                    val convId = pnSignalResult.channel.split("-").first()
                    // A signal with no publisher yields no indicator. When the user lookup fails,
                    // the indicator is still sent, with a null user.
                    val userId = pnSignalResult.publisher ?: return@launch
                    val user = userRepository.getUser(userId)
                    val indicator = KusTypingIndicator(
                        conversationId = convId,
                        userId = userId,
                        user = user.dataOrNull,
                        typingStatus = typingStatus
                    )
                    listenerManager.onAgentIsTyping(convId, indicator)
                }
            }
        } catch (ex: Exception) {
            KusLog.kusLogError("Error while handling pubnub signal event", ex)
        }
    }

    /**
     * Only the status category is logged; connection status changes trigger no action here.
     */
    override fun status(pubnub: PubNub, pnStatus: PNStatus) {
        KusLog.kusLogDebug("Pubnub Status callback : ${pnStatus.category}")
    }
}
