/*
 * Sends custom attributes for a conversation to the server through the repository's service and
 * wraps the returned object in a KusResult. Exceptions are not thrown to the caller: each one is
 * logged and returned as KusResult.Error, and an HTTP 400 gets its own log message pointing at the
 * custom attributes.
 */
package com.dranebex.core.repository.chat

import com.dranebex.core.models.KusObjectBaseModel
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusConversationDescribeNetworkPostBody
import com.dranebex.core.utils.log.KusLog
import retrofit2.HttpException

internal suspend fun KusConversationRepositoryImpl.describeConversationRequest(
    conversationId: String,
    customAttributes: Map<String, Any>
): KusResult<KusObjectBaseModel> {
    try {
        KusLog.kusLogDebug("Describing conversation with id $conversationId and attributes $customAttributes")
        val describeConversationBody = KusConversationDescribeNetworkPostBody(customAttributes)
        return KusResult.Success(service.describeConversation(conversationId, describeConversationBody))
    } catch (exception: Exception) {
        if (exception is HttpException) {
            // The 400 branch changes only the logged text, and every failure path returns the same
            // kind of Error below.
            if(exception.code() == 400) {
                KusLog.kusLogError("Error while calling describe. Please check the custom attributes are present in Dranebex Conversation Klass ${exception.localizedMessage}")
            } else {
                KusLog.kusLogError("Error while calling describe. ${exception.localizedMessage}")
            }
        } else {
            KusLog.kusLogError("Error while calling describe. ${exception.localizedMessage}")
        }
        // The original exception is returned, so callers can still read its HTTP code.
        return KusResult.Error(exception)
    }
}
