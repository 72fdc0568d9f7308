/*
 * Keeps an in-memory cache of chat assistants, keyed by assistant id and filled from the chat API,
 * and uses those assistants to post messages into a conversation. fetchAssistant always asks the
 * server and stores what it gets back. getAssistant answers from the cache first and falls back to
 * fetchAssistant. postAssistantMessage relies on getAssistant to fill the assistant fields of a
 * first message. Network calls run on ioDispatcher, and their failures come back as
 * KusResult.Error rather than being thrown; only the argument check in postAssistantMessage
 * throws.
 */
package com.dranebex.core.repository.chat

import com.dranebex.core.exception.KusApplicationException
import com.dranebex.core.exception.KusConversationClosedException
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusAssistant
import com.dranebex.core.models.chat.KusAssistantInitNetworkPostBody
import com.dranebex.core.models.chat.KusAssistantMessageNetworkPostBody
import com.dranebex.core.models.chat.KusChatAttachment
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusKbLastDeflectionData
import com.dranebex.core.models.chat.KusMessageAction
import com.dranebex.core.network.api.KusClientChatApi
import com.dranebex.core.utils.log.KusLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

/**
 * The dispatcher can be replaced by passing another one; every server call in this class runs on
 * it.
 */
internal class KusAssistantRepositoryImpl(
    private val service: KusClientChatApi,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : KusAssistantRepository {

    /**
     * Fetches write to assistantMap while holding this lock. The map itself is concurrent, so
     * clear() and the reads, which don't take the lock, are safe beside them.
     */
    private val assistantMapMutex = Mutex()
    /**
     * Entries are only added or replaced here; clear() is the only way they leave, so a removed or
     * changed assistant stays stale until then.
     */
    private val assistantMap: MutableMap<String, KusAssistant> = ConcurrentHashMap()

    override fun clear() {
        // This does not wait for the mutex, so a fetch that has already passed its network call
        // can store its assistant again after clear returns.
        assistantMap.clear()
    }

    /**
     * Always goes to the server, even when the id is cached; dialogId goes into the init body, and
     * getAssistant passes null for it.
     */
    override suspend fun fetchAssistant(
        assistantId: String,
        dialogId: String?,
    ): KusResult<KusAssistant> = withContext(ioDispatcher) {
        try {
            KusLog.kusLogDebug("Fetching Chat Assistant id $assistantId from server")
            val initBody = KusAssistantInitNetworkPostBody(assistantId, dialogId)
            val assistant = service.getAssistant(initBody)

            assistantMapMutex.withLock {
                assistantMap[assistantId] = assistant
            }
            KusResult.Success(assistant)
        } catch (e: Exception) {
            // On any failure the cache is left as it was, so a later getAssistant for this id
            // tries the server again.
            KusLog.kusLogError("Error while fetching Chat Assistant from server", e)
            KusResult.Error(e)
        }
    }

    // Returns the cached assistant, or fetches it from the server and caches it
    override suspend fun getAssistant(assistantId: String) =
        assistantMap[assistantId]?.let { assistant ->
            KusResult.Success(assistant)
        } ?: fetchAssistant(assistantId, null).also { fetch ->
            fetch.dataOrNull?.let {
                assistantMapMutex.withLock { assistantMap[assistantId] = it }
            }
        }

    override suspend fun postAssistantMessage(
        message: String?,
        action: KusMessageAction?,
        conversationId: String,
        assistantId: String,
        isFirstMessage: Boolean,
        lastChatDeflectionData: KusKbLastDeflectionData?,
        attachments: List<KusChatAttachment>?,
    ): KusResult<KusChatMessage> {
        // Throws instead of returning an Error, and only when both parts are missing: "hi" with an
        // empty conversationId passes, and so does a blank message with a non-empty
        // conversationId.
        if (message.isNullOrBlank() && conversationId.isEmpty()) {
            throw KusApplicationException("Error sending assistant message. ConversationId or Message cannot be null or empty")
        }

        // Assistant lookup may itself make a network call; an unknown or unfetchable id ends here
        // as an Error, with no message sent.
        val assistant = getAssistant(assistantId).dataOrNull
            ?: return KusResult.Error(KusApplicationException("Error while sending message to Assistant - Assitant with id $assistantId not found"))

        // An action's displayText wins over the typed text: an action showing "Yes" sent with
        // message "y" posts "Yes".
        val displayMessage = action?.displayText ?: message
        val value = action?.value
        // Assistant id, dialog, node and initial messages are sent only with the first message;
        // later messages leave them null and rely on conversationId alone.
        val id = if (isFirstMessage) assistant.id else null
        val dialog = if (isFirstMessage) assistant.dialog else null
        val node = if (isFirstMessage) assistant.node else null
        val initialMessages = if (isFirstMessage) {
            assistant.initialMessages
        } else {
            null
        }
        // Null attachments give null ids, while an empty list gives an empty id list.
        val uploadsIds = attachments?.map { it.id }?.toList()
        val assistantMessage = KusAssistantMessageNetworkPostBody(
            id,
            dialog,
            node,
            initialMessages,
            conversationId,
            displayMessage,
            lastChatDeflectionData,
            value,
            uploadsIds,
        )
        // Only the request itself is moved to ioDispatcher; the checks and lookup above run on the
        // caller's context.
        return withContext(ioDispatcher) {
            try {
                val messageResponse = service.postAssistantMessage(assistantMessage)
                // Attachments aren't on response, so putting back from outgoing message if any
                messageResponse.attachments = attachments
                KusResult.Success(messageResponse)
            } catch (e: retrofit2.HttpException) {
                // HTTP 423 becomes KusConversationClosedException so callers can tell a closed
                // conversation apart; every other HTTP status returns the original HttpException.
                if (e.code() == 423) {
                    KusLog.kusLogError(
                        "Error while sending message to Assistant, conversation is already closed",
                        e,
                    )
                    KusResult.Error(
                        KusConversationClosedException(
                            "Error while sending message to Assistant, conversation is already closed",
                        ),
                    )
                } else {
                    KusLog.kusLogError("Error while sending message to Assistant", e)
                    KusResult.Error(e)
                }
            } catch (e: Exception) {
                KusLog.kusLogError("Error while sending message to Assistant", e)
                KusResult.Error(e)
            }
        }
    }

    /**
     * Null deflection data counts as success with no request made; unlike the other calls, a
     * failure here is returned without logging.
     */
    override suspend fun putAssistantKbDeflections(
        conversationId: String,
        lastKbDeflectionData: KusKbLastDeflectionData?,
    ): KusResult<Boolean> =
        if (lastKbDeflectionData != null) {
            withContext(ioDispatcher) {
                try {
                    service.putAssistantArticleDeflections(
                        conversationId,
                        lastKbDeflectionData,
                    )
                    KusResult.Success(true)
                } catch (e: Exception) {
                    KusResult.Error(e)
                }
            }
        } else {
            KusResult.Success(true)
        }
}
