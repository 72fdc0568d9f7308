package com.dranebex.core.network.services

import com.dranebex.core.utils.log.KusLog
import com.pubnub.api.models.consumer.message_actions.PNMessageAction

/**
 * Method to mark message as delivered once received by the device.
 *
 * @param messageTimeToken: Time token received with each pubnub message
 * @param channelName: Channel on which the message was received
 */
internal suspend fun KusPubnubService.markAsDelivered(
    messageTimeToken: Long,
    channelName: String
) {
    // Any failure is logged and swallowed, so a failed delivery mark never reaches the caller.
    try {
        // The action is tied to the received message by its time token.
        val pnMessageData = PNMessageAction(
            type = "delivery",
            value = "success",
            actionTimetoken = messageTimeToken
        )
        await(_pubnubMeta.addMessageAction(channelName, pnMessageData))
    } catch (e: Exception) {
        KusLog.kusLogError("Error while marking message as delivered in pubnub", e)
    }
}
