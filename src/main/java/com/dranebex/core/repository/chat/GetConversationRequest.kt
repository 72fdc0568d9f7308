/*
 * Returns a conversation by id, taking it from the in-memory _conversations list when it is there
 * and otherwise from the server. Either way it is passed through transformConversation and wrapped
 * in KusResult.
 */
package com.dranebex.core.repository.chat

import com.dranebex.core.exception.KusApplicationException
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.utils.log.KusLog
import kotlinx.coroutines.sync.withLock

internal suspend fun KusConversationRepositoryImpl.getConversationRequest(conversationId: String): KusResult<KusConversation> {
    return when {
        conversationId.isBlank() -> {
            KusResult.Error(KusApplicationException("Cannot fetch conversation with blank id"))
        }

        else -> try {
            // Prefer the cached conversation, otherwise load it from the server
            val conversation = conversationsLock.withLock {
                _conversations.firstOrNull { it.id == conversationId }
            } ?: service.getConversationById(conversationId)
            // Cached and fetched conversations are both transformed on every call.
            KusResult.Success(transformConversation(conversation))
        } catch (ex: Exception) {
            KusLog.kusLogError("Error while fetching conversation with id $conversationId", ex)
            // Failures in the lookup, the server request or the transform all end here as an Error
            // with a generic message.
            KusResult.Error(KusApplicationException("Error while fetching conversation with id $conversationId"))
        }
    }
}
