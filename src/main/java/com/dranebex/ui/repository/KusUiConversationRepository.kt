/*
 * Declares the data source for the conversation list. The list is fetched from the server and
 * observed as LiveData wrapped in KusResult, and separate suspend calls patch single entries by
 * conversation id when chat events arrive.
 */
package com.dranebex.ui.repository

import androidx.lifecycle.LiveData
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusConversationPreview
import com.dranebex.core.models.chat.KusKbLastDeflectionData
import com.dranebex.core.models.chat.KusMessageAction
import com.dranebex.core.models.chat.KusUploadAttachment
import com.dranebex.core.models.chat.KusUser

/**
 * The customer's conversation list, paged from the server and kept current by chat events.
 */
internal interface KusUiConversationRepository {
    suspend fun fetchConversations(isRefreshing: Boolean)
    fun observeConversations(): LiveData<KusResult<List<KusConversation>>>
    /**
     * Unlike the chat repository's method, attributes allow null values and initialMessages are
     * plain strings, so the two signatures are not interchangeable.
     */
    suspend fun createConversation(
        title: String?,
        messages: List<String>?,
        attachments: List<KusUploadAttachment>?,
        messageAction: KusMessageAction?,
        lastDeflectionData: KusKbLastDeflectionData?,
        attributes: Map<String, Any?>?,
        initialMessages: List<String>?,
        assistantId: String?
    ): KusResult<Pair<KusConversation, List<KusChatMessage>>>
    /**
     * Takes both conversations, so the list can drop or replace the old entry with the new one.
     */
    suspend fun onConversationMerged(oldConversation: KusConversation, newConversation: KusConversation)
    suspend fun addAgent(conversationId: String, agent: KusUser): KusResult<KusConversation>
    suspend fun updateLastMessageAt(conversationId: String, lastMessageAt: Long)
    suspend fun updateUnreadCount(conversationId: String, unreadCount: Int)
    suspend fun updatePreview(conversationId: String, preview: KusConversationPreview?)
    /**
     * Takes a whole conversation rather than a single field, unlike the update calls above.
     */
    suspend fun addOrReplace(conversation: KusConversation)
    fun clear()
}
