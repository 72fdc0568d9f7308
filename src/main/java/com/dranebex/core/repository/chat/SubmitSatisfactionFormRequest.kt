/*
 * Submits a satisfaction form response to the server, then looks up the related conversation to
 * find its conversation-type channel and records the rating on that channel through pubnubService.
 * On success the satisfaction from the server is returned, and any exception is logged and
 * returned as Error.
 */
package com.dranebex.core.repository.chat

import com.dranebex.core.exception.KusApplicationException
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChannelType
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusSatisfactionNetworkPostBody
import com.dranebex.core.utils.log.KusLog

internal suspend fun KusConversationRepositoryImpl.submitSatisfactionFormRequest(
    conversationSatisfactionId: String,
    response: KusSatisfactionNetworkPostBody
): KusResult<KusSatisfaction> {
    try {
        KusLog.kusLogDebug("Submitting csat for conversationSatisfactionId $conversationSatisfactionId and response $response")
        val satisfaction =
            service.submitSatisfactionForm(conversationSatisfactionId, response)
        // A null conversationId is passed as an empty string. If the lookup does not return
        // Success, the rating is not published, but the submission still returns Success.
        val result = getConversation(satisfaction.conversationId ?: "")
        if (result is KusResult.Success) {
            val channelName = result.data.channelInfo.data.channels.find { channel ->
                channel.type == KusChannelType.CONVERSATION.value
            }?.name
            // By this point the form is already stored on the server, yet the caller receives an
            // Error.
            if (channelName == null) {
                return KusResult.Error(KusApplicationException("Error while submitSatisfactionForm. Channel name not found in pubnub"))
            }
            pubnubService.addSatisfactionRating(satisfaction, channelName)
        }
        return KusResult.Success(satisfaction)
    } catch (ex: Exception) {
        KusLog.kusLogError("Error while calling submitSatisfactionForm", ex)
        return KusResult.Error(ex)
    }
}
