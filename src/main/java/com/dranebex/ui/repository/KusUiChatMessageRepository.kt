/*
 * Declares the data source for the chat screen's open conversation. Suspend methods fetch, create,
 * send and rate through the server and hand back success or failure as a KusResult value. LiveData
 * getters let the screen observe the current conversation, its message list and the agent typing
 * indicator. Several methods take a nullable conversationId, so the open conversation can be
 * addressed before it has an id.
 */
package com.dranebex.ui.repository

import androidx.lifecycle.LiveData
import com.dranebex.core.models.KusInitialMessage
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusKbLastDeflectionData
import com.dranebex.core.models.chat.KusMessageAction
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusTypingIndicator
import com.dranebex.core.models.chat.KusUploadAttachment
import com.dranebex.core.models.chat.KusUser
import com.dranebex.ui.model.KusSplitChatMessage

/**
 * The open conversation and its messages, as the chat screen shows them: the message list mixes
 * [KusSplitChatMessage] parts (oldest first) with satisfaction surveys.
 */
internal interface KusUiChatMessageRepository {
    /**
     * Returns the outcome directly as well as updating the conversation that
     * getCurrentConversationLiveData reports.
     */
    suspend fun fetchCurrentConversation(conversationId: String): KusResult<KusConversation>
    fun getCurrentConversationLiveData(): LiveData<KusResult<KusConversation>>
    suspend fun updateIfCurrentConversation(conversation: KusConversation)
    fun onConversationMerged(source: KusConversation, target: KusConversation)
    fun onCustomerDeleted()
    fun isValidConversationId(id: String): Boolean
    suspend fun setCurrentConversationFromId(conversationId: String)
    suspend fun fetchChatMessages(conversationId: String?, refresh: Boolean)
    suspend fun addOrIgnoreChatMessage(conversationId: String?, chatMessage: KusChatMessage): Boolean
    suspend fun markNewMessagesRead(conversationId: String?, messageId: String?, force: Boolean)
    /**
     * On success the pair holds the new conversation and its first messages; initialMessages here
     * are KusInitialMessage objects, not plain strings.
     */
    suspend fun createConversation(
        title: String?,
        messages: List<String>?,
        attachments: List<KusUploadAttachment>?,
        messageAction: KusMessageAction?,
        lastDeflectionData: KusKbLastDeflectionData?,
        attributes: Map<String, Any>?,
        initialMessages: List<KusInitialMessage>?,
        assistantId: String?
    ): KusResult<Pair<KusConversation, List<KusChatMessage>>>
    suspend fun getOrgAsUser(): KusUser?
    suspend fun submitSatisfactionRating(conversationId: String, rating: Int, comment: String?): KusResult<KusSatisfaction>
    /**
     * Takes a survey pushed for a conversation; the Boolean result tells the caller an outcome of
     * handling it.
     */
    suspend fun onSatisfactionReceived(conversationId: String, satisfaction: KusSatisfaction): Boolean
    /**
     * Items are typed loosely because the list mixes message parts with surveys, so observers must
     * check each item's type.
     */
    suspend fun observeChatMessages(conversationId: String?): LiveData<KusResult<out Any?>>
    suspend fun sendMessageWithAttachment(
        message: String?,
        messageAction: KusMessageAction?,
        attachments: List<KusUploadAttachment>?,
        conversationId: String?,
        lastDeflectionData: KusKbLastDeflectionData?
    ): KusResult<KusChatMessage>
    /**
     * The value is null when no typing indicator is set.
     */
    fun observeAgentTypingIndicator(conversationId: String): LiveData<KusTypingIndicator?>
    fun updateAgentTyping(conversationId: String, typingIndicator: KusTypingIndicator)
    fun clear()
    /**
     * Returns plain parts rather than a KusResult, so a failure cannot be told apart from an empty
     * list here.
     */
    suspend fun getInitialMessages(assistantId: String): List<KusSplitChatMessage>
}
