/*
 * Loads a conversation straight from the server by id, without checking the cached _conversations
 * list that getConversationRequest uses, and passes it through transformConversation before
 * wrapping it in KusResult.
 */
package com.dranebex.core.repository.chat

import com.dranebex.core.exception.KusApplicationException
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.utils.log.KusLog

internal suspend fun KusConversationRepositoryImpl.fetchConversationRequest(conversationId: String): KusResult<KusConversation> {
    return when {
        // A blank id fails at once, with no network call.
        conversationId.isBlank() -> {
            KusResult.Error(KusApplicationException("Cannot fetch conversation with blank id"))
        }

        else -> try {
            KusResult.Success(transformConversation(service.getConversationById(conversationId)))
        } catch (ex: Exception) {
            KusLog.kusLogError("Error while fetching conversation with id $conversationId", ex)
            // The caught exception is only logged, and callers get a new KusApplicationException
            // with a fixed message.
            KusResult.Error(KusApplicationException("Error while fetching conversation with id $conversationId"))
        }
    }
}
