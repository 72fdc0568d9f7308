/*
 * Declares the message operations of a chat conversation: paging through its messages, loading
 * older ones, typing status, attachment upload, sending, delivery receipts and message
 * transformation. Each operation that yields a value wraps it in KusResult. The message lists are
 * typed List<Any>, so callers must check each element's type. uploadAttachments yields
 * KusChatAttachment values, the same type sendMessageWithAttachment accepts.
 */
package com.dranebex.core.repository.chat

import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChatAttachment
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusKbLastDeflectionData
import com.dranebex.core.models.chat.KusTypingStatus
import com.dranebex.core.models.chat.KusUploadAttachment

internal interface KusChatMessageRepository {
    fun clear()
    /**
     * startTimeToken defaults to null, so callers may page without it.
     */
    suspend fun fetchChatMessages(
        conversationId: String,
        page: Int,
        pageSize: Int,
        startTimeToken: Long? = null,
    ): KusResult<List<Any>>

    suspend fun fetchHistoricChatMessages(
        conversationId: String,
        page: Int,
        pageSize: Int,
    ): KusResult<List<Any>>

    /**
     * timestamp is nullable, and limit caps how many messages come back.
     */
    suspend fun fetchChatMessagesBeforeTimestamp(
        conversationId: String,
        timestamp: Long?,
        limit: Int,
    ): KusResult<List<Any>>

    suspend fun sendTypingStatus(
        conversationId: String,
        status: KusTypingStatus,
    ): KusResult<Boolean>

    suspend fun uploadAttachments(
        attachments: List<KusUploadAttachment>,
    ): KusResult<List<KusChatAttachment>>

    /**
     * payload is the value of the chosen message action.
     */
    suspend fun sendMessageWithAttachment(
        message: String?,
        payload: String?,
        lastDeflectionData: KusKbLastDeflectionData?,
        attachments: List<KusChatAttachment>?,
        conversationId: String,
        initialMessages: List<String>?,
    ): KusResult<KusChatMessage>

    suspend fun markAsDelivered(
        conversationId: String,
        messages: List<KusChatMessage>,
    ): KusResult<Boolean>

    /**
     * Takes no conversation id and returns no result, so its failures are not reported to the
     * caller.
     */
    suspend fun markNewAgentMessagesDelivered()
    suspend fun transformMessage(
        conversationId: String,
        message: KusChatMessage,
    ): KusResult<KusChatMessage>
}
