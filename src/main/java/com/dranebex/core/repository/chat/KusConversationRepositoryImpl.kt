package com.dranebex.core.repository.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dranebex.core.exception.KusApplicationException
import com.dranebex.core.models.KusObjectBaseModel
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusSatisfactionNetworkPostBody
import com.dranebex.core.models.chat.KusSatisfactionReadPostBody
import com.dranebex.core.network.api.KusClientChatApi
import com.dranebex.core.network.services.KusPubnubApi
import com.dranebex.core.utils.log.KusLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

internal class KusConversationRepositoryImpl(
    val service: KusClientChatApi,
    val userRepository: KusUserRepository,
    val pubnubService: KusPubnubApi,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : KusConversationRepository {
    val conversationsLock = Mutex()
    val _conversations = mutableListOf<KusConversation>()
    private val unreadCounts = ConcurrentHashMap<String, Int>()
    private val unreadCount = MutableLiveData(0)
    private val activeIds = ConcurrentHashMap.newKeySet<String>()
    private val activeConversationIds = MutableLiveData<Set<String>>(emptySet())

    fun getUnreadCountForConversation(conversationId: String): Int = unreadCounts[conversationId] ?: 0

    /**
     * Runs a server call off the main thread; a failure is logged and returned as its error.
     */
    private suspend fun <T> request(error: String, call: suspend () -> T): KusResult<T> =
        withContext(ioDispatcher) {
            try {
                KusResult.Success(call())
            } catch (e: Exception) {
                KusLog.kusLogError(error, e)
                KusResult.Error(e)
            }
        }

    private fun setUnreadCount(conversationId: String, count: Int) {
        unreadCounts[conversationId] = count
        postUnreadTotal()
    }

    /** The total is always the sum of the per-conversation counts. */
    private fun postUnreadTotal() = unreadCount.postValue(unreadCounts.values.sum())

    private fun setActive(conversationId: String, active: Boolean) {
        if (active) activeIds.add(conversationId) else activeIds.remove(conversationId)
        activeConversationIds.postValue(activeIds.toSet())
    }

    override suspend fun createConversation(
        title: String,
        assistantId: String?,
        brandId: String?,
        attributes: Map<String, Any?>?
    ): KusResult<KusConversation> = request("Error while creating conversation") {
        val body = mapOf("title" to title, "assistantId" to assistantId, "brandId" to brandId, "customAttributes" to attributes)
        transformConversation(service.createConversation(body)).also {
            addOrReplace(it)
            setActive(it.id, true)
        }
    }

    override suspend fun describeConversation(
        conversationId: String?,
        attributes: Map<String, Any>?
    ): KusResult<KusObjectBaseModel> =
        if (conversationId == null || attributes == null) {
            KusResult.Error(KusApplicationException("Cannot describe a conversation without its id and attributes"))
        } else {
            describeConversationRequest(conversationId, attributes)
        }

    override suspend fun endConversation(conversationId: String): KusResult<KusConversation> =
        request("Error while ending conversation $conversationId") {
            transformConversation(service.endConversation(conversationId)).also { markConversationEnded(it) }
        }

    override suspend fun reopenConversation(conversationId: String): KusResult<KusConversation> =
        request("Error while reopening conversation $conversationId") {
            transformConversation(service.reopenConversation(conversationId)).also {
                addOrReplace(it)
                setActive(it.id, true)
            }
        }

    override suspend fun fetchConversation(conversationId: String): KusResult<KusConversation> =
        fetchConversationRequest(conversationId)

    override suspend fun fetchConversations(
        page: Int,
        pageSize: Int,
        brandId: String?
    ): KusResult<MutableList<KusConversation>> = request("Error while fetching conversations") {
        service.getConversations((page - 1) * pageSize, pageSize, brandId)
            .map { transformConversation(it).also { conversation -> addOrReplace(conversation) } }
            .toMutableList()
    }

    override suspend fun getConversation(id: String): KusResult<KusConversation> = getConversationRequest(id)

    override suspend fun markRead(conversationId: String, messageIds: List<String>?, satisfactionId: String?) {
        request("Error while marking conversation $conversationId read") {
            service.markConversationRead(conversationId, KusSatisfactionReadPostBody())
            if (!satisfactionId.isNullOrBlank()) service.markSatisfactionRead(satisfactionId, KusSatisfactionReadPostBody())
            setUnreadCount(conversationId, 0)
            pubnubService.storeReadReceipt(conversationId)
        }
    }

    override suspend fun submitSatisfactionForm(
        satisfactionId: String,
        body: KusSatisfactionNetworkPostBody,
        conversationId: String?
    ): KusResult<KusSatisfaction> = submitSatisfactionFormRequest(satisfactionId, body)

    override suspend fun fetchActiveConversationIds(brandId: String?): KusResult<List<String>> =
        request("Error while fetching active conversations") {
            service.getActiveConversationIds(brandId).also {
                activeIds.clear()
                activeIds.addAll(it)
                activeConversationIds.postValue(it.toSet())
            }
        }

    override suspend fun fetchUnreadCount(): KusResult<MutableMap<String, Int>> =
        request("Error while fetching unread counts") {
            unreadCounts.clear()
            unreadCounts.putAll(service.getUnreadCount().sessionsWithUnreads.orEmpty())
            postUnreadTotal()
            unreadCounts.toMutableMap()
        }

    override suspend fun transformConversation(conversation: KusConversation): KusConversation =
        transformConversationRequest(conversation)

    override suspend fun addOrReplace(conversation: KusConversation) {
        conversationsLock.withLock {
            _conversations.removeAll { it.id == conversation.id }
            _conversations.add(conversation)
        }
    }

    override suspend fun markConversationDeleted(conversation: KusConversation) {
        conversationsLock.withLock { _conversations.removeAll { it.id == conversation.id } }
        setActive(conversation.id, false)
        unreadCounts.remove(conversation.id)
        postUnreadTotal()
    }

    override suspend fun markConversationEnded(conversation: KusConversation) {
        conversation.isConversationClosed = true
        addOrReplace(conversation)
        setActive(conversation.id, false)
    }

    override suspend fun incrementUnreadCountInMap(conversationId: String): Int =
        (getUnreadCountForConversation(conversationId) + 1).also { setUnreadCount(conversationId, it) }

    override fun clear() {
        _conversations.clear()
        unreadCounts.clear()
        activeIds.clear()
        unreadCount.postValue(0)
        activeConversationIds.postValue(emptySet())
    }

    override fun observeActiveConversationIds(): LiveData<Set<String>> = activeConversationIds

    override fun observeUnreadCount(): LiveData<Int> = unreadCount
}
