/*
 * Declares the chat operations a client calls, covering conversations, messages, typing status,
 * assistant, brand and schedule overrides, customer identity, satisfaction forms and presence.
 * Ongoing state reaches callers in two ways: through LiveData streams and through registered
 * KusChatListener objects. Most request-style calls are suspend functions that return a KusResult
 * wrapper, so the caller checks success or failure itself. Several message fetches return
 * List<Any>, so callers must check each element's type before using it.
 */
package com.dranebex.core.providers

import androidx.lifecycle.LiveData

import com.dranebex.core.listeners.KusChatListener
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
import com.dranebex.core.models.pubnub.KusPresenceEvent


interface KusChatProvider {
    /**
     * Returns LiveData instead of suspending, so observers get later values as they change and no
     * coroutine is needed to subscribe.
     */
    fun observeUnreadCount(): LiveData<Int>
    fun observeActiveConversationIds(): LiveData<Set<String>>
    /**
     * Returns a Boolean wrapped in KusResult, unlike the two observers above, which are plain
     * non-suspending calls.
     */
    suspend fun init(): KusResult<Boolean>
    /**
     * assistantId defaults to null, so callers may omit it.
     */
    suspend fun getInitialMessages(assistantId: String? = null): KusResult<List<KusChatMessage>>
    suspend fun getConversation(conversationId: String): KusResult<KusConversation>
    suspend fun fetchConversation(conversationId: String): KusResult<KusConversation>
    suspend fun fetchConversations(page: Int, pageSize: Int): KusResult<List<KusConversation>>
    suspend fun getChatSettings(): KusResult<KusChatSetting>
    suspend fun isChatAvailable(): KusResult<KusChatAvailability>
    /**
     * timestampMillis is nullable, and the result elements are typed only as Any.
     */
    suspend fun getChatMessagesBeforeTimestamp(
        conversationId: String,
        timestampMillis: Long?,
        limit: Int
    ): KusResult<List<Any>>
    /**
     * startTimeToken defaults to null, so a caller can page using only page and pageSize.
     */
    suspend fun fetchChatMessages(
        conversationId: String,
        page: Int,
        pageSize: Int,
        startTimeToken: Long? = null
    ): KusResult<List<Any>>
    /**
     * Returns a plain Map rather than a KusResult, so no failure is carried in the return type,
     * and each id may map to a null value.
     */
    suspend fun getTimeTokenMap(conversationIds: List<String>): Map<String, Long?>
    suspend fun subscribeToTypingStatus(conversationId: String): KusResult<Boolean>
    suspend fun sendTypingStatus(
        conversationId: String,
        typingStatus: KusTypingStatus
    ): KusResult<Boolean>
    suspend fun unsubscribeFromTypingStatus(conversationId: String): KusResult<Boolean>
    /**
     * Listener registration is synchronous and needs no coroutine.
     */
    fun addChatListener(listener: KusChatListener)
    fun removeChatListener(listener: KusChatListener)
    fun removeAllListeners()
    /**
     * The whole result is nullable, so callers must handle null as well as a failed KusResult.
     */
    suspend fun changeActiveAssistant(assistant: KusActiveAssistant): KusResult<KusAssistant>?
    suspend fun overrideBrand(brandId: String): KusResult<KusChatSetting>
    suspend fun overrideAssistant(assistantId: String): KusResult<KusAssistant>
    suspend fun overrideBusinessSchedule(businessScheduleId: String): KusResult<KusSchedule>
    suspend fun getHistoricChatMessages(
        conversationId: String,
        page: Int,
        pageSize: Int
    ): KusResult<List<Any>>
    /**
     * Reports success only as a Boolean inside KusResult.
     */
    suspend fun describeCustomer(attributes: KusCustomerDescribeAttributes): KusResult<Boolean>
    /**
     * Both the conversation id and the attribute map are nullable.
     */
    suspend fun describeConversation(
        conversationId: String?,
        attributes: Map<String, Any>?
    ): KusResult<Boolean>
    suspend fun endConversation(id: String): KusResult<KusConversation>
    suspend fun logIn(jwtToken: String): KusResult<KusIdentifiedCustomer>
    /**
     * Unlike logIn, this neither suspends nor returns a result, so nothing about its outcome
     * reaches the caller.
     */
    fun logOut()
    suspend fun sendArticlesClicked(
        conversationId: String,
        lastDeflectionData: KusKbLastDeflectionData?
    ): KusResult<Boolean>
    suspend fun submitSatisfactionForm(
        satisfactionId: String,
        submitResponse: KusSatisfactionNetworkPostBody,
        conversationId: String?
    ): KusResult<KusSatisfaction>
    /**
     * The first four parameters have no default but all accept null; the trailing ones default to
     * false or null.
     */
    suspend fun sendMessageWithAttachments(
        text: String?,
        action: KusMessageAction?,
        attachments: List<KusUploadAttachment>?,
        conversationId: String?,
        isAssisted: Boolean = false,
        lastDeflectionData: KusKbLastDeflectionData? = null,
        initialAgentMessages: List<String>? = null,
        assistantId: String? = null
    ): KusResult<KusChatMessage>

    /**
     * A null assistantId means the active assistant of the core options, else the organisation's.
     */
    suspend fun createConversation(
        title: String?,
        messages: List<String>?,
        attachments: List<KusUploadAttachment>?,
        messageAction: KusMessageAction?,
        lastDeflectionData: KusKbLastDeflectionData?,
        attributes: Map<String, Any?>?,
        initialAgentMessages: List<String>?,
        assistantId: String?
    ): KusResult<Pair<KusConversation, MutableList<KusChatMessage>>>

    /**
     * Returns Unit rather than KusResult, so callers get no success or failure value back.
     */
    suspend fun markRead(conversationId: String, messageIds: List<String>?, satisfactionId: String? = ""): Unit
    /**
     * Not a suspend function, so it can be called outside a coroutine.
     */
    fun sendPresenceActivity(event: KusPresenceEvent)

    /**
     * The newest realtime messages of the conversation; then older ones before a timetoken, and
     * older pages of the message history before a creation time (ms).
     */
    suspend fun fetchInitialMessages(conversationId: String?): KusResult<List<Any>>
    /**
     * All four parameters are nullable, and the result elements are typed only as Any.
     */
    suspend fun fetchLatestSurroundingPubnubMessages(
        conversationId: String?,
        timetoken: Long?,
        createdAt: Long?,
        limit: Int?
    ): KusResult<List<Any>>
    suspend fun fetchHistoricalMessages(conversationId: String?, createdAt: Long?, limit: Int?): KusResult<List<Any>>
}
