package com.dranebex.core.network.services

import android.content.Context
import com.dranebex.core.DranebexCore
import com.dranebex.core.KusServiceLocator
import com.dranebex.core.exception.KusApplicationException
import com.dranebex.core.models.KusChatSetting
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChannelType
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusTypingStatus
import com.dranebex.core.models.pubnub.KusPresenceEvent
import com.dranebex.core.models.pubnub.KusPubnubMessageEvent
import com.dranebex.core.models.pubnub.KusPubnubMessageEventType
import com.dranebex.core.network.api.KusClientChatApi
import com.dranebex.core.repository.KusChatSettingRepository
import com.dranebex.core.repository.KusTrackingTokenRepository
import com.dranebex.core.repository.chat.KusPubnubRepository
import com.dranebex.core.utils.helpers.KusSharedPreferences
import com.dranebex.core.utils.log.KusLog
import com.pubnub.api.Endpoint
import com.pubnub.api.PubNub
import com.pubnub.api.PubNubError
import com.pubnub.api.UserId
import com.pubnub.api.enums.PNPushType
import com.pubnub.api.models.consumer.history.PNFetchMessageItem
import com.pubnub.api.models.consumer.message_actions.PNMessageAction
import com.pubnub.api.models.consumer.objects.membership.MembershipInclude
import com.pubnub.api.models.consumer.objects.membership.PNChannelMembership
import com.pubnub.api.v2.PNConfiguration
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * The chat's realtime service. The convo client receives the messages of the customer's
 * conversations, the meta client the typing signals of the open ones (and carries message actions,
 * signals and memberships), the push client registers devices on the organisation's keyset. Access
 * is the token of POST /c/v2/pubnub/auth, renewed before it expires and after a denial. The
 * last-read timetoken of a conversation is kept in the customer's membership of the conversation
 * id, as custom data.
 */
internal class KusPubnubService(
    val context: Context,
    val pubnubRepository: KusPubnubRepository,
    val trackingTokenRepository: KusTrackingTokenRepository,
    val sharedPreferences: KusSharedPreferences,
    private val chatSettingRepository: KusChatSettingRepository,
    private val chatService: KusClientChatApi,
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : KusPubnubApi {
    var isInitialised = false
    var pubnubInitializationJob: Job? = null
    var authRetries = 0
    val maxRetries = 3
    lateinit var _pubnubConvo: PubNub
    lateinit var _pubnubMeta: PubNub
    lateinit var _pushNotificationPubnub: PubNub
    var _customerId: String? = null
    var _orgId: String? = null
    var uuid: String = "system"

    /**
     * One init at a time: a denial can start several re-inits at once.
     */
    private val initLock = Mutex()

    /**
     * Runs a PubNub call and gives its result, or throws its error (see AwaitCallback).
     */
    suspend fun <T> await(callback: Endpoint<T>): T? =
        suspendCancellableCoroutine { callback.async(AwaitCallback(it, this)) }

    /**
     * The SDK's errors already come typed.
     */
    fun toType(error: PubNubError): PubNubError? = error

    /**
     * The customer (uuid) on the keyset; with the host option set, its host:port as the origin.
     */
    fun createPNConfiguration(keySet: KusChatSetting.PubNubKeySet): PNConfiguration =
        PNConfiguration.builder(UserId(uuid), keySet.subscribeKey) {
            publishKey = keySet.publishKey
            DranebexCore.dranebexOptions?.host?.toHttpUrl()?.let {
                origin = "${it.host}:${it.port}"
                secure = it.isHttps
            }
        }.build()

    fun pushChannelName(): String = "$uuid-push"

    /**
     * Subscribes the convo client to the conversation channels of every conversation and, when the
     * customer sees typing, the meta client to the shared channels of the open ones.
     */
    suspend fun subscribePubnub(chatSetting: KusChatSetting): Boolean {
        val conversations = customerConversations() ?: return false
        conversations.channels(KusChannelType.CONVERSATION).subscribeOn(_pubnubConvo)
        if (chatSetting.showTypingIndicatorCustomerWeb == true) {
            conversations.filter { !it.isConversationClosed }.channels(KusChannelType.SHARED_CONVERSATION)
                .subscribeOn(_pubnubMeta)
        }
        return true
    }

    override suspend fun initAndSubscribe(): Boolean = initLock.withLock {
        resetPubnub()
        val chatSetting = chatSettingRepository.getChatSettings().dataOrNull
        if (chatSetting == null || !shouldInitialisePubnub(chatSetting)) return@withLock false
        InitializePubnubBlock(chatSetting, this)()
    }

    override suspend fun checkOrSubscribe() {
        val chatSetting = chatSettingRepository.getChatSettings().dataOrNull
        if (isInitialised && chatSetting != null && uuid == trackingTokenRepository.getCustomerId()) {
            subscribePubnub(chatSetting)
        } else {
            initAndSubscribe()
        }
    }

    override fun channelIdFromChannelName(channelName: String): String = channelName.substringBefore("-")

    /**
     * Method to Register Push Notifications on Pubnub based on the device token.
     * If a different device token was registered before, it is deregistered first.
     *
     * @return KusResult<Boolean>
     */
    override suspend fun registerDeviceToken(deviceToken: String): KusResult<Boolean> {
        return try {
            val currentDeviceToken = sharedPreferences.getCurrentDeviceToken()
            // A stored token equal to the new one is kept; only a different earlier token is
            // deregistered first.
            if (currentDeviceToken != null &&
                currentDeviceToken != deviceToken
            ) {
                deregisterDeviceForPushNotifications()
            }

            KusLog.kusLogDebug("Adding Push Notification on ${pushChannelName()} in Pubnub")
            await(
                _pushNotificationPubnub.addPushNotificationsOnChannels(
                    deviceId = deviceToken,
                    channels = listOf(pushChannelName()),
                    pushType = PNPushType.FCM
                )
            )

            // Saved only after Pubnub accepts the add, so a failure returns Error without storing this
            // token.
            sharedPreferences.setCurrentDeviceToken(deviceToken)
            KusResult.Success(true)
        } catch (e: Exception) {
            KusLog.kusLogError("Error while registering device token on pubnub", e)
            KusResult.Error(e)
        }
    }

    /**
     * Success(false) when no device token was registered.
     */
    override suspend fun deregisterDeviceForPushNotifications(): KusResult<Boolean> {
        val deviceToken = sharedPreferences.getCurrentDeviceToken() ?: return KusResult.Success(false)
        return DeregisterDeviceForPushNotificationsBlock(this, deviceToken)()
    }

    /**
     * Sends the status as a signal on the conversation's shared channel.
     */
    override suspend fun sendTypingStatus(status: KusTypingStatus, channelName: String): KusResult<Boolean> = try {
        await(_pubnubMeta.signal(channel = channelName, message = status.name))
        KusResult.Success(true)
    } catch (e: Exception) {
        KusLog.kusLogError("Error while sending typing status on pubnub", e)
        KusResult.Error(e)
    }

    /**
     * Publishes the answered satisfaction as a CSAT event on the conversation channel, so its
     * history holds the response. It goes in the request body: in a URL path the form's JSON
     * arrays leave `[` and `]` unescaped, which not every server takes.
     */
    override suspend fun addSatisfactionRating(satisfaction: KusSatisfaction, channelName: String) {
        val data = KusServiceLocator.moshi.adapter(KusSatisfaction::class.java).toJsonValue(satisfaction)
        await(
            _pubnubConvo.publish(
                channel = channelName,
                message = mapOf("name" to KusPubnubMessageEventType.CSAT, "data" to data),
                usePost = true
            )
        )
    }

    override suspend fun fetchAllChannelList(): KusResult<List<String>> = conversationChannels(activeOnly = false)

    override suspend fun fetchActiveChannelList(): KusResult<List<String>> = conversationChannels(activeOnly = true)

    /**
     * The last-read timetokens of these conversation ids.
     */
    override suspend fun getLastReadTimestamp(conversationIds: List<String>): Map<String, Long?> = try {
        val memberships =
            await(_pubnubMeta.getMemberships(include = MembershipInclude(includeCustom = true)))?.data.orEmpty()
        val lastRead = memberships.associate {
            it.channel.id to (it.custom?.value?.get(LAST_READ) as? String)?.toLongOrNull()
        }
        conversationIds.associateWith { lastRead[it] }
    } catch (e: Exception) {
        KusLog.kusLogError("Error while fetching last read timetokens from pubnub", e)
        emptyMap()
    }

    /**
     * The number of messages after the last read one, by conversation id.
     */
    override suspend fun fetchUnreadCountMap(): Map<String, Int> = try {
        val channels = fetchAllChannelList().dataOrNull.orEmpty()
        val lastRead = getLastReadTimestamp(channels.map(::channelIdFromChannelName))
        if (channels.isEmpty()) emptyMap() else {
            val timetokens = channels.map { lastRead[channelIdFromChannelName(it)] ?: 1L }
            await(_pubnubMeta.messageCounts(channels, timetokens))?.channels.orEmpty()
                .entries.associate { channelIdFromChannelName(it.key) to it.value.toInt() }
        }
    } catch (e: Exception) {
        KusLog.kusLogError("Error while fetching unread counts from pubnub", e)
        emptyMap()
    }

    override suspend fun getChatHistory(channelName: String, startTimeToken: Long?): KusResult<List<Any>> =
        ChatHistoryBlock(startTimeToken, this, channelName)()

    /**
     * The chat messages of the channel that have no delivery action yet.
     */
    override suspend fun fetchMessagesWithoutDeliveryAction(channelName: String): Result<KusResult<List<Any>>> =
        runCatching {
            val items = await(_pubnubMeta.fetchMessages(channels = listOf(channelName), includeMessageActions = true))
                ?.channels?.get(channelName).orEmpty()
            KusResult.Success(items.filter { it.actions?.get(DELIVERY).isNullOrEmpty() }.mapNotNull { it.asChatMessage() })
        }

    /**
     * Method to mark message as delivered once received by the device.
     *
     * @param messageTimeToken: Time token received with each pubnub message
     * @param channelName: Channel on which the message was received
     */
    override suspend fun markAsDelivered(
        messageTimeToken: Long,
        channelName: String
    ) {
        // Any failure is logged and swallowed, so a failed delivery mark never reaches the caller.
        try {
            // The action is tied to the received message by its time token.
            val pnMessageData = PNMessageAction(
                type = DELIVERY,
                value = "success",
                messageTimetoken = messageTimeToken
            )
            await(_pubnubMeta.addMessageAction(channelName, pnMessageData))
        } catch (e: Exception) {
            KusLog.kusLogError("Error while marking message as delivered in pubnub", e)
        }
    }

    override fun subscribeChannel(channelName: String) {
        if (isInitialised) listOf(channelName).subscribeOn(_pubnubMeta)
    }

    override fun unsubscribeChannel(channelName: String) {
        if (isInitialised) _pubnubMeta.unsubscribe(channels = listOf(channelName))
    }

    /**
     * Sets the customer's presence state ({"status": ONLINE|OFFLINE}) on the subscribed
     * conversation channels.
     */
    override fun sendPresenceActivity(event: KusPresenceEvent) {
        val channels = if (isInitialised) _pubnubConvo.getSubscribedChannels() else return
        if (channels.isEmpty()) return
        CoroutineScope(ioDispatcher).launch {
            try {
                await(_pubnubConvo.setPresenceState(channels = channels, state = mapOf("status" to event.name)))
            } catch (e: Exception) {
                KusLog.kusLogError("Error while sending presence on pubnub", e)
            }
        }
    }

    /**
     * Marks the conversation read up to now.
     */
    override suspend fun storeReadReceipt(conversationId: String): KusResult<Boolean> = try {
        val now = await(_pubnubMeta.time())?.timetoken
        val membership = PNChannelMembership.Partial(conversationId, mapOf(LAST_READ to now.toString()))
        await(_pubnubMeta.setMemberships(channels = listOf(membership)))
        KusResult.Success(true)
    } catch (e: Exception) {
        KusLog.kusLogError("Error while storing the read receipt on pubnub", e)
        KusResult.Error(e)
    }

    /**
     * Stops the refresh loop and the clients; the next init starts anew.
     */
    override fun resetPubnub() {
        pubnubInitializationJob?.cancel()
        isInitialised = false
        if (this::_pubnubConvo.isInitialized) _pubnubConvo.destroy()
        if (this::_pubnubMeta.isInitialized) _pubnubMeta.destroy()
        if (this::_pushNotificationPubnub.isInitialized) _pushNotificationPubnub.destroy()
    }

    /**
     * The customer's 100 latest conversations; null when they can't be had.
     */
    private suspend fun customerConversations(): List<KusConversation>? = try {
        chatService.getConversations(0, 100, null)
    } catch (e: Exception) {
        KusLog.kusLogError("Error while fetching the conversations to subscribe to", e)
        null
    }

    private suspend fun conversationChannels(activeOnly: Boolean): KusResult<List<String>> =
        customerConversations()?.filter { !activeOnly || !it.isConversationClosed }
            ?.let { KusResult.Success(it.channels(KusChannelType.CONVERSATION)) }
            ?: KusResult.Error(KusApplicationException("Error while fetching the channel list"))

    private fun List<KusConversation>.channels(type: KusChannelType): List<String> =
        flatMap { it.channelInfo.data.channels }.filter { it.type == type.value }.mapNotNull { it.name }

    private fun List<String>.subscribeOn(client: PubNub) {
        if (isNotEmpty()) client.subscribe(channels = this)
    }

    private fun PNFetchMessageItem.asChatMessage(): KusChatMessage? = try {
        val moshi = KusServiceLocator.moshi
        moshi.adapter(KusPubnubMessageEvent::class.java).fromJson(message.toString())
            ?.takeIf {
                it.name == KusPubnubMessageEventType.AGENT_MESSAGE_RECEIVED ||
                    it.name == KusPubnubMessageEventType.USER_MESSAGE_RECEIVED
            }
            ?.let { moshi.adapter(KusChatMessage::class.java).fromJsonValue(it.data) }
            ?.also { it.timetoken = timetoken }
    } catch (e: Exception) {
        null
    }

    private companion object {
        const val DELIVERY = "delivery"
        const val LAST_READ = "lastReadTimetoken"
    }
}
