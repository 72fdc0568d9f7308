/*
 * Declares the contract for a realtime messaging layer. It covers setup and subscription,
 * push-token registration, typing status, satisfaction ratings, channel lists, read and unread
 * state, history and delivery marks. Most calls are suspend functions; channel-id mapping,
 * subscribing, unsubscribing, presence events and reset are plain calls.
 */
package com.dranebex.core.network.services

import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusTypingStatus
import com.dranebex.core.models.pubnub.KusPresenceEvent

interface KusPubnubApi {
    suspend fun initAndSubscribe(): Boolean
    fun channelIdFromChannelName(channelName: String): String
    suspend fun registerDeviceToken(token: String): KusResult<Boolean>
    suspend fun deregisterDeviceForPushNotifications(): KusResult<Boolean>
    suspend fun sendTypingStatus(status: KusTypingStatus, channelName: String): KusResult<Boolean>
    suspend fun addSatisfactionRating(satisfaction: KusSatisfaction, channelName: String)
    suspend fun fetchAllChannelList(): KusResult<List<String>>
    suspend fun fetchActiveChannelList(): KusResult<List<String>>
    /**
     * Values are nullable, so a conversation id may map to no timestamp.
     */
    suspend fun getLastReadTimestamp(conversationIds: List<String>): Map<String, Long?>
    suspend fun fetchUnreadCountMap(): Map<String, Int>
    suspend fun getChatHistory(channelName: String, startTimeToken: Long? = null): KusResult<List<Any>>
    /**
     * The outer Kotlin Result carries success or a thrown failure around the inner KusResult.
     */
    suspend fun fetchMessagesWithoutDeliveryAction(channelName: String): Result<KusResult<List<Any>>>
    suspend fun markAsDelivered(messageTimeToken: Long, channelName: String)
    fun subscribeChannel(channelName: String)
    fun unsubscribeChannel(channelName: String)
    fun sendPresenceActivity(event: KusPresenceEvent)
    suspend fun storeReadReceipt(conversationId: String): KusResult<Boolean>
    fun resetPubnub()
    suspend fun checkOrSubscribe()
}
