package com.dranebex.core.repository.chat

import androidx.lifecycle.LiveData
import com.dranebex.core.models.KusObjectBaseModel
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusSatisfactionNetworkPostBody

/**
 * The customer's conversations: a cache of those seen, their unread counts and the ids of the open
 * ones.
 */
internal interface KusConversationRepository {
    suspend fun createConversation(
        title: String,
        assistantId: String?,
        brandId: String?,
        attributes: Map<String, Any?>?
    ): KusResult<KusConversation>

    suspend fun describeConversation(conversationId: String?, attributes: Map<String, Any>?): KusResult<KusObjectBaseModel>
    suspend fun endConversation(conversationId: String): KusResult<KusConversation>
    suspend fun reopenConversation(conversationId: String): KusResult<KusConversation>

    /**
     * From the server, never the cache.
     */
    suspend fun fetchConversation(conversationId: String): KusResult<KusConversation>

    /**
     * page is 1-based; newest first.
     */
    suspend fun fetchConversations(page: Int, pageSize: Int, brandId: String?): KusResult<MutableList<KusConversation>>

    /**
     * From the cache, else the server.
     */
    suspend fun getConversation(id: String): KusResult<KusConversation>

    /**
     * Marks the conversation and its satisfaction survey (when given) read.
     */
    suspend fun markRead(conversationId: String, messageIds: List<String>?, satisfactionId: String?)
    suspend fun submitSatisfactionForm(
        satisfactionId: String,
        body: KusSatisfactionNetworkPostBody,
        conversationId: String?
    ): KusResult<KusSatisfaction>

    suspend fun fetchActiveConversationIds(brandId: String?): KusResult<List<String>>
    suspend fun fetchUnreadCount(): KusResult<MutableMap<String, Int>>
    suspend fun transformConversation(conversation: KusConversation): KusConversation
    suspend fun addOrReplace(conversation: KusConversation)
    suspend fun markConversationDeleted(conversation: KusConversation)
    suspend fun markConversationEnded(conversation: KusConversation)

    /**
     * Returns the conversation's new unread count.
     */
    suspend fun incrementUnreadCountInMap(conversationId: String): Int
    fun clear()

    fun observeActiveConversationIds(): LiveData<Set<String>>

    /**
     * The unread count of all conversations together.
     */
    fun observeUnreadCount(): LiveData<Int>
}
