/*
 * Fills in the derived fields of a chat message in place (its sender, the details for each
 * attachment id, and the conversation id), then returns that same object as Success. Attachments
 * whose details come back null are dropped, a null id list leaves attachments null, and any
 * exception gives an Error.
 */
package com.dranebex.core.repository.chat

import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.utils.log.KusLog

internal class TransformMessageBlock(
    private val chatMessage: KusChatMessage,
    private val impl: KusChatMessageRepositoryImpl,
    private val conversationId: String
) {
    suspend operator fun invoke(): KusResult<KusChatMessage> {
        return try {
            chatMessage.sentByUser = impl.getSentByUser(chatMessage)
            chatMessage.attachments =
                chatMessage.attachmentIds?.mapNotNull { impl.fetchAttachmentDetails(chatMessage.id, it) }
            chatMessage.conversationId = conversationId
            KusResult.Success(chatMessage)
        } catch (e: Exception) {
            KusLog.kusLogError("Error while fetching other details for chat message", e)
            KusResult.Error(e)
        }
    }

}
