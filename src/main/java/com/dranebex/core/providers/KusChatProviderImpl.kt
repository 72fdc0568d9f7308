/*
 * Implements the chat provider by delegating to repositories for settings, tracking token,
 * conversations, messages, users and assistants, to a PubNub service for realtime channels, and to
 * a listener manager for callbacks. init checks chat availability, resolves the active assistant
 * from assistant rules and core options, starts PubNub, and loads unread counts and active
 * conversation ids. logIn re-runs init after a successful login, and logOut clears in-memory
 * state. Conversation creation and message sending resolve an assistant id in this order: explicit
 * argument, then core options, then the org setting. Each message then goes either to the
 * assistant repository or to the plain message repository, depending on whether the conversation
 * is in assistant mode. Most other methods forward a single repository call, some gated on
 * settings flags or turned into listener events.
 */
package com.dranebex.core.providers

import androidx.lifecycle.LiveData
import com.dranebex.core.DranebexCore
import com.dranebex.core.exception.KusApplicationException
import com.dranebex.core.listeners.KusChatListener
import com.dranebex.core.listeners.KusListenerManager
import com.dranebex.core.models.KusChatAvailability
import com.dranebex.core.models.KusChatSetting
import com.dranebex.core.models.KusIdentifiedCustomer
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.KusSchedule
import com.dranebex.core.models.chat.KusActiveAssistant
import com.dranebex.core.models.chat.KusAssistant
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusCustomerDescribeAttributes
import com.dranebex.core.models.chat.KusKbLastDeflectionData
import com.dranebex.core.models.chat.KusMessageAction
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusSatisfactionNetworkPostBody
import com.dranebex.core.models.chat.KusTypingStatus
import com.dranebex.core.models.chat.KusUploadAttachment
import com.dranebex.core.models.chat.KusUser
import com.dranebex.core.models.chat.KusChannelType
import com.dranebex.core.models.KusObjectBaseModel
import com.dranebex.core.models.pubnub.KusPresenceEvent
import com.dranebex.core.network.services.KusPubnubApi
import com.dranebex.core.repository.KusChatSettingRepository
import com.dranebex.core.repository.KusCurrentUserRepository
import com.dranebex.core.repository.KusTrackingTokenRepository
import com.dranebex.core.repository.chat.KusAssistantRepository
import com.dranebex.core.repository.chat.KusChatMessageRepository
import com.dranebex.core.repository.chat.KusConversationRepository
import com.dranebex.core.repository.chat.KusUserRepository
import com.dranebex.core.utils.ChatAssistantRulesEngine
import com.dranebex.core.utils.log.KusLog
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @suppress
 */
internal class KusChatProviderImpl(
    private val moshi: Moshi,
    private val chatSettingRepository: KusChatSettingRepository,
    private val trackingTokenRepository: KusTrackingTokenRepository,
    private val conversationRepository: KusConversationRepository,
    private val chatMessagesRepository: KusChatMessageRepository,
    private val userRepository: KusUserRepository,
    private val currentUserRepository: KusCurrentUserRepository,
    private val pubnubService: KusPubnubApi,
    private val listenerManager: KusListenerManager,
    private val assistantRepository: KusAssistantRepository,
    private val chatAssistantRulesEngine: ChatAssistantRulesEngine,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : KusChatProvider {

    override fun addChatListener(listener: KusChatListener) {
        listenerManager.addChatListener(listener)
    }

    override suspend fun createConversation(
        title: String?,
        messages: List<String>?,
        attachments: List<KusUploadAttachment>?,
        messageAction: KusMessageAction?,
        lastDeflectionData: KusKbLastDeflectionData?,
        attributes: Map<String, Any?>?,
        initialAgentMessages: List<String>?,
        assistantId: String? // if this is null, assistantId in setting will be used
    ): KusResult<Pair<KusConversation, MutableList<KusChatMessage>>> {
        // All creation work runs on ioDispatcher, which defaults to Dispatchers.IO and can be
        // replaced through the constructor.
        return withContext(ioDispatcher) {
            // Null or empty message lists fail before any network call, so the first message is
            // always there below to serve as the default title.
            if (messages.isNullOrEmpty()) {
                return@withContext KusResult.Error(
                    KusApplicationException(
                        "Error while creating conversation. Cannot create " +
                            "conversation with empty chat message"
                    )
                )
            }
            // An explicit assistantId takes precedence. Otherwise the active assistant of the core
            // options is used, then the org setting, which may itself be null.
            val orgAssistantId = assistantId ?: activeAssistantId()

            // The brand comes from the current chat settings; when settings fail to load, brandId
            // is null and null is passed to the repository.
            val brandId = chatSettingRepository.getChatSettings().dataOrNull?.brandId()

            // Without a title, the first message becomes the title, cut to its first 256
            // characters: a 300-character message yields a 256-character title, while a
            // 40-character one is kept whole.
            val conversationTitle = (title ?: messages.first()).let {
                if (it.length > 256) {
                    it.substring(0, 256)
                } else {
                    it
                }
            }

            val response = conversationRepository.createConversation(
                title = conversationTitle,
                assistantId = orgAssistantId,
                brandId = brandId,
                attributes = attributes
            )

            // Sending needs the new conversation id, so no message is sent when creation fails.
            if (response is KusResult.Success) {
                val sentMessages = mutableListOf<KusChatMessage>()
                // set customerId in trackingToken
                val conversationData = moshi
                    .adapter(KusObjectBaseModel::class.java)
                    .fromJson(response.data.rawJson ?: "")
                // The customer id is not read from the typed response. The raw JSON is parsed
                // again with Moshi as a generic model to walk data.relationships.customer.data.id,
                // and any missing link gives null.
                val customerId = conversationData
                    ?.data?.relationships?.customer?.data?.id
                // A blank or missing customer id skips the tracking token update and all
                // subscription work.
                if (!customerId.isNullOrBlank()) {
                    trackingTokenRepository.setCustomerId(customerId)
                    pubnubService.checkOrSubscribe()
                    // subscribe to `isTyping` events
                    val showTypingIndicatorCustomerWeb = chatSettingRepository
                        .getChatSettings().dataOrNull?.showTypingIndicatorCustomerWeb
                    // Typing events are subscribed only when the setting is exactly true, so null
                    // or failed settings count as off. The first channel whose type equals the
                    // shared-conversation value is used, and if none matches, nothing is
                    // subscribed.
                    if (showTypingIndicatorCustomerWeb == true) {
                        response.data.channelInfo.data.channels.firstOrNull {
                            it.type == KusChannelType.SHARED_CONVERSATION.value
                        }?.name?.let {
                            pubnubService.subscribeChannel(it)
                        }
                    }
                }
                // Messages are sent one after another in list order. Only the first carries
                // initialAgentMessages, while every message is marked assisted and gets the same
                // action, attachments and deflection data.
                messages.forEachIndexed { index, message ->
                    val messageResponse = if (index == 0) {
                        sendMessageWithAttachments(
                            message,
                            messageAction,
                            attachments,
                            response.data.id,
                            true,
                            lastDeflectionData,
                            initialAgentMessages,
                            assistantId
                        )
                    } else {
                        sendMessageWithAttachments(
                            message,
                            messageAction,
                            attachments,
                            response.data.id,
                            true,
                            lastDeflectionData,
                            assistantId = assistantId
                        )
                    }
                    // A failed send is left out of sentMessages without stopping the loop or the
                    // overall Success: with three messages and one failure, the returned pair
                    // holds two.
                    if (messageResponse is KusResult.Success) {
                        sentMessages.add(messageResponse.data)
                    }
                }
                // Listeners hear about the new conversation only after every send has been
                // attempted.
                listenerManager.chatProviderConversationCreated(response.data)
                return@withContext KusResult.Success(
                    Pair(response.data, sentMessages)
                )
            } else {
                // The repository's error is replaced by a generic message here.
                return@withContext KusResult.Error(
                    KusApplicationException(
                        "Error while creating conversation"
                    )
                )
            }
        }
    }

    override suspend fun describeConversation(
        conversationId: String?,
        attributes: Map<String, Any>?
    ): KusResult<Boolean> {
        val response = conversationRepository.describeConversation(conversationId, attributes)
        // Success data is reduced to true; any other result becomes an error pointing at the
        // custom attributes.
        return if (response is KusResult.Success) {
            KusResult.Success(true)
        } else {
            KusResult.Error(
                KusApplicationException(
                    "Error while calling describe. Please check the custom attributes are present " +
                        "in Dranebex Conversation Klass"
                )
            )
        }
    }

    override suspend fun describeCustomer(
        attributes: KusCustomerDescribeAttributes
    ): KusResult<Boolean> {
        // Each deprecated field that is non-null gets an info log; a value in emails, for example,
        // logs the hint to use sharedemails. The attributes still reach the repository unchanged.
        val givenParams = listOf(
            Pair(attributes.emails, "emails"),
            Pair(attributes.phones, "phones"),
            Pair(attributes.socials, "socials")
        )
        givenParams.forEach { (param, name) ->
            if (param != null) {
                KusLog.kusLogInfo("Using deprecated field: $name, use shared$name instead")
            }
        }

        return userRepository.describeCustomer(attributes)
    }

    override suspend fun endConversation(conversationId: String): KusResult<KusConversation> {
        return conversationRepository.endConversation(conversationId)
    }

    override suspend fun fetchChatMessages(
        conversationId: String,
        page: Int,
        pageSize: Int,
        startTimeToken: Long?
    ): KusResult<List<Any>> {
        return chatMessagesRepository.fetchChatMessages(conversationId, page, pageSize, startTimeToken)
    }

    override suspend fun fetchConversation(conversationId: String): KusResult<KusConversation> {
        return conversationRepository.fetchConversation(conversationId)
    }

    override suspend fun fetchConversations(
        page: Int,
        pageSize: Int
    ): KusResult<MutableList<KusConversation>> {
        // The listing is filtered by the brand of the current chat settings, or gets null when
        // settings are unavailable.
        val brandId = chatSettingRepository.getChatSettings().dataOrNull?.brandId()

        return conversationRepository.fetchConversations(page, pageSize, brandId)
    }

    override suspend fun getChatMessagesBeforeTimestamp(
        conversationId: String,
        timestamp: Long?,
        limit: Int
    ): KusResult<List<Any>> {
        return chatMessagesRepository.fetchChatMessagesBeforeTimestamp(
            conversationId,
            timestamp,
            limit
        )
    }

    override suspend fun getChatSettings(): KusResult<KusChatSetting> {
        return chatSettingRepository.getChatSettings()
    }

    override suspend fun getConversation(conversationId: String): KusResult<KusConversation> {
        return conversationRepository.getConversation(conversationId)
    }

    override suspend fun getHistoricChatMessages(
        conversationId: String,
        page: Int,
        pageSize: Int
    ): KusResult<List<Any>> {
        return chatMessagesRepository.fetchHistoricChatMessages(
            conversationId,
            page,
            pageSize
        )
    }

    override suspend fun getInitialMessages(assistantId: String?): KusResult<List<KusChatMessage>> {
        val id = assistantId ?: activeAssistantId()
        // Fails when neither the argument nor the active assistant gives an assistant id.
        if (id == null) {
            return KusResult.Error(KusApplicationException("Assistant id not present"))
        }

        // dataOrNull makes a failed fetch and an absent assistant take the same error branch.
        val assistantData = assistantRepository.getAssistant(id).dataOrNull

        if (assistantData != null) {
            // One sender is built for all initial messages. It shows publicName when that is set
            // and not blank, else name, together with the assistant's avatar.
            val user = KusUser(
                null,
                null,
                if (assistantData.publicName.isNullOrBlank()) assistantData.name else assistantData.publicName,
                assistantData.avatarUrl
            )
            // The sender is written onto the message objects held by the fetched assistant data,
            // and that same list is returned.
            for (message in assistantData.messages) {
                message.sentByUser = user
            }
            return KusResult.Success(assistantData.messages)
        } else {
            return KusResult.Error(
                KusApplicationException(
                    "Error in getting assistant initial messages"
                )
            )
        }
    }

    override suspend fun getTimeTokenMap(conversationIds: List<String>): Map<String, Long?> {
        return pubnubService.getLastReadTimestamp(conversationIds)
    }

    override suspend fun init(): KusResult<Boolean> {
        val isAvailable = isChatAvailable()
        // && binds tighter than ||, so init stops on a failed availability check or on a
        // successful one reporting KUS_DISABLED; any other availability value continues.
        if (isAvailable is KusResult.Error || isAvailable is KusResult.Success && isAvailable.data == KusChatAvailability.KUS_DISABLED) {
            KusLog.kusLogError("Chat is not available")
            return KusResult.Error(KusApplicationException("Chat is not available"))
        }
        // Runs before subscriptions and fetches. Its return value is unused, so only its calls to
        // updateCoreOptions and fetchAssistant have effect.
        configureActiveAssistant()

        val brandId = chatSettingRepository.getChatSettings().dataOrNull?.brandId()
        val showAllBrandsHistory = (chatSettingRepository.getChatSettings().dataOrNull?.showAllBrandsConversationHistory)
        // Brand filtering applies only when showAllBrandsConversationHistory is explicitly false.
        // True, null, or failed settings give null, so a brand id is passed only with the flag set
        // to false.
        val finalBrandId = if (showAllBrandsHistory != false) null else brandId

        // try subscribing pubnub
        pubnubService.initAndSubscribe()

        // fetch metadata
        fetchUnreadCount()
        // Both fetches are made for their effect on the repository. The unread result is
        // discarded, and init reports Success whatever they return.
        fetchActiveConversationIds(finalBrandId)

        return KusResult.Success(true)
    }

    override suspend fun isChatAvailable(): KusResult<KusChatAvailability> {
        return chatSettingRepository.isChatAvailable()
    }

    override suspend fun logIn(identifier: String): KusResult<KusIdentifiedCustomer> {
        val response = userRepository.login(identifier)
        // The stored customer id is read before any token update, so the comparison below sees the
        // pre-login customer.
        val existingCustomerId = trackingTokenRepository.getCustomerId()

        if (response is KusResult.Success) {
            // A returned token updates the tracking token even when the customer is unchanged.
            if (response.data.token != null) {
                trackingTokenRepository.updateTokenWithCustomer(response.data)
            }

            // A new or different customer id updates the token and fires the merged event. When
            // both conditions hold, updateTokenWithCustomer runs twice with the same data. The !!
            // is covered by the null check on this line.
            if (response.data.customerId != null && response.data.customerId != existingCustomerId) {
                trackingTokenRepository.updateTokenWithCustomer(response.data)
                listenerManager.chatProviderCustomerMerged(response.data.customerId!!)
            }
            // A successful login re-runs init; its result is not checked, and the login response
            // is returned either way.
            init()
        }

        return response
    }

    override fun logOut() {
        // Listener registrations and chat settings are not touched here. PubNub is reset between
        // the repository clears.
        KusLog.kusLogDebug("Clearing all in memory data only")
        trackingTokenRepository.clear()
        conversationRepository.clear()
        chatMessagesRepository.clear()
        userRepository.clear()
        pubnubService.resetPubnub()
        assistantRepository.clear()
    }

    override suspend fun markRead(
        conversationId: String,
        messageIds: List<String>?,
        satisfactionId: String?
    ) {
        conversationRepository.markRead(conversationId, messageIds, satisfactionId)
        // Listeners receive an unread count of 0 for the conversation right after the repository
        // call, with no result checked.
        listenerManager.chatProviderUnreadCountChange(conversationId, 0)
    }

    override fun observeActiveConversationIds(): LiveData<Set<String>> {
        return conversationRepository.observeActiveConversationIds()
    }

    override fun observeUnreadCount(): LiveData<Int> {
        return conversationRepository.observeUnreadCount()
    }

    override suspend fun overrideAssistant(assistantId: String): KusResult<KusAssistant> {
        // Fetches with a null start dialog, whereas rule-based selection in
        // configureActiveAssistant can pass one.
        return assistantRepository.fetchAssistant(assistantId, null)
    }

    override suspend fun overrideBrand(brandId: String): KusResult<KusChatSetting> {
        // Settings are fetched again through fetchChatSettings, and when they name an assistant,
        // that assistant is fetched too. Both branches return the same settings response, and the
        // assistant result is dropped.
        val response = chatSettingRepository.fetchChatSettings()
        response.dataOrNull?.assistantId()?.let {
            assistantRepository.fetchAssistant(it, null)
        } ?: return response
        return response
    }

    override suspend fun overrideBusinessSchedule(businessScheduleId: String): KusResult<KusSchedule> {
        return chatSettingRepository.fetchBusinessSchedule(businessScheduleId)
    }

    override fun removeAllListeners() {
        listenerManager.clear()
    }

    override fun removeChatListener(listener: KusChatListener) {
        listenerManager.removeChatListener(listener)
    }

    override suspend fun sendArticlesClicked(
        conversationId: String,
        lastDeflectionData: KusKbLastDeflectionData?
    ): KusResult<Boolean> {
        // Only the article list is copied into a fresh deflection object. Without deflection data
        // or articles, Success(false) is returned and no request is made.
        return lastDeflectionData?.articles?.let {
            assistantRepository.putAssistantKbDeflections(
                conversationId,
                KusKbLastDeflectionData(articles = it)
            )
        } ?: KusResult.Success(false)
    }

    override suspend fun sendMessageWithAttachments(
        text: String?,
        action: KusMessageAction?,
        attachments: List<KusUploadAttachment>?,
        conversationId: String?,
        isAssisted: Boolean,
        lastDeflectionData: KusKbLastDeflectionData?,
        initialAgentMessages: List<String>?,
        assistantId: String?
    ): KusResult<KusChatMessage> {
        conversationId
            ?: return KusResult.Error(KusApplicationException("Cannot send a message without a conversation id"))
        // The conversation is loaded to learn whether it is in assistant mode; a failed load
        // counts as not in assistant mode.
        val conversation = conversationRepository.getConversation(conversationId)

        val orgAssistantId = assistantId ?: activeAssistantId()

        // Attachments are uploaded before either send path. An empty or null list gives null, and
        // dataOrNull also turns a failed upload into null.
        val uploadedAttachments = if (attachments.isNullOrEmpty()) {
            null
        } else {
            chatMessagesRepository.uploadAttachments(attachments).dataOrNull
        }

        // The assistant path needs both a resolved assistant id and a conversation flagged
        // isInAssistantMode. It gets the action object and empty text for null. The plain path
        // gets the action's value, the raw text and initialAgentMessages.
        if (orgAssistantId != null && conversation.dataOrNull?.isInAssistantMode == true) {
            return assistantRepository.postAssistantMessage(
                text ?: "",
                action,
                conversationId,
                orgAssistantId,
                isAssisted,
                lastDeflectionData,
                uploadedAttachments
            )
        } else {
            return chatMessagesRepository.sendMessageWithAttachment(
                text,
                action?.value,
                lastDeflectionData,
                uploadedAttachments,
                conversationId,
                initialAgentMessages
            )
        }
    }

    override fun sendPresenceActivity(presence: KusPresenceEvent) {
        pubnubService.sendPresenceActivity(presence)
    }

    override suspend fun sendTypingStatus(
        conversationId: String,
        typingStatus: KusTypingStatus
    ): KusResult<Boolean> {
        val showTypingIndicatorWeb = chatSettingRepository
            .getChatSettings().dataOrNull?.showTypingIndicatorWeb
        // Typing status is sent only when showTypingIndicatorWeb is exactly true; false, null or
        // failed settings return an error without a request.
        return if (showTypingIndicatorWeb == true) {
            chatMessagesRepository.sendTypingStatus(conversationId, typingStatus)
        } else {
            KusResult.Error(
                KusApplicationException(
                    "showTypingIndicatorWeb setting is disabled for this org"
                )
            )
        }
    }

    override suspend fun submitSatisfactionForm(
        satisfactionId: String,
        submitResponse: KusSatisfactionNetworkPostBody,
        conversationId: String?
    ): KusResult<KusSatisfaction> {
        val response = conversationRepository.submitSatisfactionForm(
            satisfactionId,
            submitResponse,
            conversationId
        )
        if (response is KusResult.Success) {
            // Listeners get the conversation id from the returned satisfaction rather than the
            // argument, or an empty string when it is absent.
            val id = response.dataOrNull?.conversationId.orEmpty()
            listenerManager.chatProviderSatisfactionSubmitted(id, response.data)
        }
        return response
    }

    override suspend fun subscribeToTypingStatus(conversationId: String): KusResult<Boolean> {
        // The conversation id is used directly as the PubNub channel name, and Success is returned
        // without checking the subscription.
        pubnubService.subscribeChannel(conversationId)
        return KusResult.Success(true)
    }

    override suspend fun unsubscribeFromTypingStatus(conversationId: String): KusResult<Boolean> {
        // Mirrors subscribeToTypingStatus: the id is the channel name, and Success is always
        // returned.
        pubnubService.unsubscribeChannel(conversationId)
        return KusResult.Success(true)
    }

    /**
     * Loads page 1 with 100 messages and no start time token; orEmpty turns a null id into an
     * empty string.
     */
    override suspend fun fetchInitialMessages(conversationId: String?): KusResult<List<Any>> =
        fetchChatMessages(conversationId.orEmpty(), 1, 100)

    /**
     * Passes timetoken as the start time token for page 1, with limit defaulting to 100 when null.
     */
    override suspend fun fetchLatestSurroundingPubnubMessages(
        conversationId: String?,
        timetoken: Long?,
        createdAt: Long?,
        limit: Int?
    ): KusResult<List<Any>> = fetchChatMessages(conversationId.orEmpty(), 1, limit ?: 100, timetoken)

    /**
     * createdAt is the timestamp the returned messages must precede, and limit defaults to 100
     * when null.
     */
    override suspend fun fetchHistoricalMessages(
        conversationId: String?,
        createdAt: Long?,
        limit: Int?
    ): KusResult<List<Any>> = getChatMessagesBeforeTimestamp(conversationId.orEmpty(), createdAt, limit ?: 100)

    /**
     * The assistant that new messages go to: the one the core options name (none for AiAgent and
     * None), else the organisation's default.
     */
    private suspend fun activeAssistantId(): String? {
        // The org default is read on every call, even when core options decide. With
        // OrgDefault(null) or no core options, the settings' assistantId() is used, and a failed
        // settings load makes that null.
        val orgDefault = chatSettingRepository.getChatSettings().dataOrNull?.assistantId()
        return when (val active = DranebexCore.dranebexOptions?.chatActiveAssistant) {
            is KusActiveAssistant.WithId -> active.id
            is KusActiveAssistant.OrgDefault -> active.id ?: orgDefault
            // A null result sends messages through the plain message path and gives
            // createConversation no assistant id, unless an explicit id is passed.
            KusActiveAssistant.AiAgent, KusActiveAssistant.None -> null
            null -> orgDefault
        }
    }

    private suspend fun fetchActiveConversationIds(brandId: String?) {
        conversationRepository.fetchActiveConversationIds(brandId)
    }

    private suspend fun fetchUnreadCount(): KusResult<MutableMap<String, Int>> {
        return conversationRepository.fetchUnreadCount()
    }

    private suspend fun configureActiveAssistant(): KusActiveAssistant {
        val chatSettingsResponse = getChatSettings()
        // Without chat settings the result is None; core options are neither consulted nor
        // updated.
        val chatSettings = chatSettingsResponse.dataOrNull ?: return KusActiveAssistant.None

        // If rules are not configured, return active assistant from coreOptions, org settings otherwise.
        val rawRules = chatSettings.assistantRules
            ?: return DranebexCore.dranebexOptions?.chatActiveAssistant
                ?: KusActiveAssistant.OrgDefault(chatSettings.activeAssistant)

        // Rules see the current customer only when the tracking token is verified; otherwise they
        // are evaluated with a null customer.
        val trackingToken = trackingTokenRepository.getToken()
        val customer = if (trackingToken?.verified == true) {
            currentUserRepository.getCurrentCustomer()?.dataOrNull
        } else {
            null
        }

        // Return active assistant from matching assistant rule if available.
        val matchingRule = chatAssistantRulesEngine.getFirstMatchingAssistantRule(customer, rawRules)

        // A matching rule with an AI automation id takes precedence over any assistant in its
        // actions and records AiAgent through updateCoreOptions.
        if (matchingRule?.hasAiAutomationId == true) {
            DranebexCore.instance.updateCoreOptions(KusActiveAssistant.AiAgent)
            KusLog.kusLogInfo("Active assistant is set to AI agent.")
            return KusActiveAssistant.AiAgent
        }

        // Only the first action's pending assistant is considered; a missing rule, action or
        // assistant falls through to the default below.
        val assistantId = matchingRule?.actions?.firstOrNull()?.input?.pendingAssistant?.assistant
        val startDialog = matchingRule?.actions?.firstOrNull()?.input?.pendingAssistant?.startDialog

        if (assistantId != null) {
            val activeAssistant = KusActiveAssistant.WithId(assistantId)
            DranebexCore.instance.updateCoreOptions(activeAssistant)
            KusLog.kusLogInfo("Active assistant is set to $assistantId, from matching assistant rule with id ${matchingRule?.id}.")
            // The chosen assistant is fetched together with the rule's startDialog, and the fetch
            // result is not checked before returning.
            assistantRepository.fetchAssistant(assistantId, startDialog)
            return activeAssistant
        }

        // Return active assistant from coreOptions, org settings otherwise.
        return DranebexCore.dranebexOptions?.chatActiveAssistant
            ?: KusActiveAssistant.OrgDefault(chatSettings.activeAssistant)
    }

    override suspend fun changeActiveAssistant(assistant: KusActiveAssistant): KusResult<KusAssistant>? {
        return when (assistant) {
            is KusActiveAssistant.OrgDefault -> {
                // OrgDefault without an id returns null with no fetch. activeAssistantId, by
                // contrast, falls back to the org setting in that case.
                val assistantId = assistant.id ?: return null
                assistantRepository.fetchAssistant(assistantId, null)
            }
            is KusActiveAssistant.WithId -> {
                assistantRepository.fetchAssistant(assistant.id, null)
            }
            KusActiveAssistant.AiAgent, KusActiveAssistant.None -> {
                // Clear cached information related to assistant.
                assistantRepository.clear()
                null
            }
        }
    }
}
