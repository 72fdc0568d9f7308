/*
 * Removes every FCM push registration for one device token through the org-keyset client and
 * reports the outcome as a KusResult.
 */
package com.dranebex.core.network.services

import com.dranebex.core.models.KusResult
import com.dranebex.core.utils.log.KusLog
import com.pubnub.api.enums.PNPushType

internal class DeregisterDeviceForPushNotificationsBlock(
    private val service: KusPubnubService,
    private val deviceToken: String,
) {
    suspend operator fun invoke(): KusResult<Boolean> {
        return try {
            service.await(
                callback = service._pushNotificationPubnub
                    .removeAllPushNotificationsFromDeviceWithPushToken(
                        PNPushType.FCM,
                        deviceToken
                    )
            )
            // The await result is ignored, so true only means no exception was thrown.
            KusResult.Success(true)
        } catch (e: Exception) {
            KusLog.kusLogError("Error while de registering device token on pubnub", e)
            KusResult.Error(e)
        }
    }
}
