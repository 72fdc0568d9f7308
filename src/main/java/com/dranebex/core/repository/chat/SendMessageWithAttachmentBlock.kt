/*
 * Sends a chat message made of text, attachments or both. It posts the text, payload, deflection
 * data, attachment ids and initial messages through the repository, then enriches the returned
 * message with transformMessage. Errors are logged and returned as KusResult.Error, and HTTP 423
 * becomes a closed-conversation exception.
 */
package com.dranebex.core.repository.chat

import com.dranebex.core.exception.KusApplicationException
import com.dranebex.core.exception.KusConversationClosedException
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChatAttachment
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusKbLastDeflectionData
import com.dranebex.core.utils.log.KusLog
import retrofit2.HttpException

internal class SendMessageWithAttachmentBlock(
    private val message: String?,
    private val attachments: List<KusChatAttachment>?,
    private val impl: KusChatMessageRepositoryImpl,
    private val payload: String?,
    private val lastDeflectionData: KusKbLastDeflectionData?,
    private val conversationId: String,
    private val initialMessages: List<String>?
) {
    internal suspend operator fun invoke(): KusResult<KusChatMessage> {
        return try {
            // Blank text counts as no text, so whitespace with no attachments is rejected; the
            // thrown exception is caught below and returned as an error.
            if (message.isNullOrBlank() && attachments.isNullOrEmpty()) throw KusApplicationException(
                "Error sending chat message. Message and Attachment are both null"
            )
            val attachmentIds = attachments?.map { it.id }?.toMutableList()
            val chatMessage = impl.postMessage(
                message,
                payload,
                lastDeflectionData,
                attachmentIds,
                conversationId,
                initialMessages
            )
            // The transform result is returned as the block's result, so a failure there gives an
            // Error even though the post succeeded.
            impl.transformMessage(conversationId, chatMessage)
        } catch (exp: HttpException) {
            // Status 423 is the only HTTP code given its own exception type, which lets callers
            // tell a closed conversation apart from other send failures.
            if (exp.code() == 423) {
                val errMsg = "Error while posting message, conversation is already closed"
                KusLog.kusLogError(errMsg, exp)
                KusResult.Error(KusConversationClosedException(errMsg))
            } else {
                KusLog.kusLogError("Error while sending message", exp)
                KusResult.Error(exp)
            }
        } catch (exp: Exception) {
            KusLog.kusLogError("Error while sending message", exp)
            KusResult.Error(exp)
        }
    }

}
