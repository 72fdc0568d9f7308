/*
 * Loads a conversation's chat history: it looks up the conversation through the conversation
 * repository, picks its conversation-type channel, asks the pubnub service for history from an
 * optional start token, and passes that history to the repository for sorting. Failures come back
 * as KusResult.Error rather than being thrown.
 */
package com.dranebex.core.repository.chat

import com.dranebex.core.exception.KusApplicationException
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChannelType
import com.dranebex.core.utils.log.KusLog

internal class FetchChatMessagesBlock(
    private val conversationId: String,
    private val impl: KusChatMessageRepositoryImpl,
    private val startTimeToken: Long?
) {
    suspend operator fun invoke(): KusResult<List<Any>> {
        try {
            KusLog.kusLogDebug("Fetching Chat Messages for conversation id $conversationId")
            val conversationResult = impl.conversationRepository.getConversation(conversationId)
            if (conversationResult !is KusResult.Success) {
                val infoLog =
                    "Error while fetching chat messages. Conversation with id $conversationId not found"
                KusLog.kusLogError(infoLog)
                return KusResult.Error(KusApplicationException(infoLog))
            }

            // Only the first channel whose type equals the CONVERSATION value is used; if none
            // matches, an error is returned without logging, unlike the missing-conversation case
            // above.
            val channelName =
                conversationResult.data.channelInfo.data.channels.firstOrNull { it.type == KusChannelType.CONVERSATION.value }?.name
                    ?: return KusResult.Error(
                        KusApplicationException(
                            "Error while fetching chat messages. Channel name not found in pubnub"
                        )
                    )

            val chatHistoryResult =
                impl.pubnubService.getChatHistory(channelName, startTimeToken = startTimeToken)

            // A failed history fetch is passed back to the caller as it is, with no extra logging
            // here.
            if (chatHistoryResult !is KusResult.Success) {
                return chatHistoryResult
            }


            val history = chatHistoryResult.data
            return impl.sortAndReturnMessages(history, conversationId)
        } catch (exp: Exception) {
            KusLog.kusLogError("Error while fetching chat messages", exp)
            return KusResult.Error(exp)
        }
    }

}
