package com.dranebex.core.repository.chat

import android.content.Context
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChannelType
import com.dranebex.core.models.chat.KusChatAttachment
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusChatMessageDirection
import com.dranebex.core.models.chat.KusDeliveredNetworkPostBody
import com.dranebex.core.models.chat.KusKbLastDeflectionData
import com.dranebex.core.models.chat.KusTypingStatus
import com.dranebex.core.models.chat.KusUploadAttachment
import com.dranebex.core.network.api.KusClientChatApi
import com.dranebex.core.network.services.KusPubnubApi
import com.dranebex.core.utils.log.KusLog
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.ConcurrentHashMap

/**
 * A conversation's messages: the recent ones from its realtime history, older pages from the
 * server. Attachment details are cached by id.
 */
internal class KusChatMessageRepositoryImpl(
    private val context: Context,
    private val service: KusClientChatApi,
    val conversationRepository: KusConversationRepository,
    val userRepository: KusUserRepository,
    val pubnubService: KusPubnubApi,
    private val moshi: Moshi,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : KusChatMessageRepository {
    private val attachments = ConcurrentHashMap<String, KusChatAttachment>()

    override fun clear() = attachments.clear()

    /**
     * The chat messages oldest first, each with its sender, attachments and conversation id; the
     * other items (satisfaction surveys) after them.
     */
    suspend fun sortAndReturnMessages(history: List<Any>, conversationId: String): KusResult<List<Any>> {
        val messages = history.filterIsInstance<KusChatMessage>().sortedWith(MessageSortComparator())
            .map { transformMessage(conversationId, it).dataOrNull ?: it }
        return KusResult.Success(messages + history.filter { it !is KusChatMessage })
    }

    suspend fun getSentByUser(chatMessage: KusChatMessage) = GetSentByUserBlock(chatMessage, this)()

    suspend fun fetchAttachmentDetails(messageId: String, attachmentId: String): KusChatAttachment? =
        attachments[attachmentId] ?: try {
            service.getAttachment(attachmentId).also { attachments[it.id] = it }
        } catch (e: Exception) {
            KusLog.kusLogError("Error while fetching attachment $attachmentId of message $messageId", e)
            null
        }

    suspend fun postMessage(
        message: String?,
        payload: String?,
        lastDeflectionData: KusKbLastDeflectionData?,
        attachmentIds: MutableList<String>?,
        conversationId: String,
        initialMessages: List<String>?
    ): KusChatMessage = withContext(ioDispatcher) {
        service.postMessage(
            conversationId,
            mapOf(
                "body" to message, "payload" to payload, "lastDeflectionData" to lastDeflectionData,
                "attachmentIds" to attachmentIds, "initialMessages" to initialMessages
            )
        )
    }

    private suspend fun channelName(conversationId: String, type: KusChannelType): String? =
        conversationRepository.getConversation(conversationId).dataOrNull
            ?.channelInfo?.data?.channels?.firstOrNull { it.type == type.value }?.name

    override suspend fun fetchChatMessages(
        conversationId: String,
        page: Int,
        pageSize: Int,
        startTimeToken: Long?,
    ): KusResult<List<Any>> = FetchChatMessagesBlock(conversationId, this, startTimeToken = startTimeToken)()

    override suspend fun fetchHistoricChatMessages(
        conversationId: String,
        page: Int,
        pageSize: Int,
    ): KusResult<List<Any>> = when (val result = fetchChatMessagesBeforeTimestamp(conversationId, null, page * pageSize)) {
        // Oldest first: the newer pages are the last items.
        is KusResult.Success -> KusResult.Success(result.data.dropLast((page - 1) * pageSize))
        else -> result
    }

    override suspend fun fetchChatMessagesBeforeTimestamp(
        conversationId: String,
        timestamp: Long?,
        limit: Int,
    ): KusResult<List<Any>> = try {
        val page = withContext(ioDispatcher) { service.getMessages(conversationId, timestamp, limit) }
        val adapter = moshi.adapter(KusChatMessage::class.java)
        sortAndReturnMessages(page.data.orEmpty().mapNotNull { adapter.fromJsonValue(it) }, conversationId)
    } catch (e: Exception) {
        KusLog.kusLogError("Error while fetching chat messages before $timestamp", e)
        KusResult.Error(e)
    }

    override suspend fun sendTypingStatus(conversationId: String, status: KusTypingStatus): KusResult<Boolean> {
        val channel = channelName(conversationId, KusChannelType.SHARED_CONVERSATION)
            ?: return KusResult.Error(IllegalStateException("No shared channel for conversation $conversationId"))
        return pubnubService.sendTypingStatus(status, channel)
    }

    override suspend fun uploadAttachments(attachments: List<KusUploadAttachment>): KusResult<List<KusChatAttachment>> =
        withContext(ioDispatcher) {
            try {
                KusResult.Success(attachments.map { upload ->
                    val bytes = context.contentResolver.openInputStream(upload.uri)!!.use { it.readBytes() }
                    val part = MultipartBody.Part.createFormData(
                        "file", upload.name, bytes.toRequestBody(upload.contentType.toMediaTypeOrNull())
                    )
                    service.uploadAttachment(part).also { this@KusChatMessageRepositoryImpl.attachments[it.id] = it }
                })
            } catch (e: Exception) {
                KusLog.kusLogError("Error while uploading attachments", e)
                KusResult.Error(e)
            }
        }

    override suspend fun sendMessageWithAttachment(
        message: String?,
        payload: String?,
        lastDeflectionData: KusKbLastDeflectionData?,
        attachments: List<KusChatAttachment>?,
        conversationId: String,
        initialMessages: List<String>?,
    ): KusResult<KusChatMessage> =
        SendMessageWithAttachmentBlock(message, attachments, this, payload, lastDeflectionData, conversationId, initialMessages)()

    /**
     * Tells the server, and the realtime channel for messages that came through it.
     */
    override suspend fun markAsDelivered(conversationId: String, messages: List<KusChatMessage>): KusResult<Boolean> = try {
        KusLog.kusLogDebug("Marking messages ${messages.joinToString(transform = markAsDeliveredIdTransform)} delivered")
        val channel = channelName(conversationId, KusChannelType.CONVERSATION)
        messages.forEach { message ->
            withContext(ioDispatcher) { service.markDelivered(conversationId, message.id, KusDeliveredNetworkPostBody()) }
            val timetoken = message.timetoken
            if (channel != null && timetoken != null) pubnubService.markAsDelivered(timetoken, channel)
        }
        KusResult.Success(true)
    } catch (e: Exception) {
        KusLog.kusLogError("Error while marking messages delivered", e)
        KusResult.Error(e)
    }

    /**
     * Marks delivered the agent messages of every conversation channel that have no delivery mark.
     */
    override suspend fun markNewAgentMessagesDelivered() {
        pubnubService.fetchAllChannelList().dataOrNull?.forEach { channel ->
            val messages = pubnubService.fetchMessagesWithoutDeliveryAction(channel).getOrNull()?.dataOrNull
                ?.filterIsInstance<KusChatMessage>()?.filter { it.direction == KusChatMessageDirection.AGENT }
            if (!messages.isNullOrEmpty()) markAsDelivered(pubnubService.channelIdFromChannelName(channel), messages)
        }
    }

    override suspend fun transformMessage(conversationId: String, message: KusChatMessage): KusResult<KusChatMessage> =
        TransformMessageBlock(message, this, conversationId)()
}
