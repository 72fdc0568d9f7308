package com.dranebex.core.network.services

import com.dranebex.core.models.KusResult
import com.dranebex.core.utils.log.KusLog
import com.pubnub.api.enums.PNPushType

/**
 * Method to Register Push Notifications on Pubnub based on the device token.
 * If a different device token was registered before, it is deregistered first.
 *
 * @return KusResult<Boolean>
 */
internal suspend fun KusPubnubService.registerDeviceToken(deviceToken: String): KusResult<Boolean> {
    return try {
        val currentDeviceToken = sharedPreferences.getCurrentDeviceToken()
        // A stored token equal to the new one is kept; only a different earlier token is
        // deregistered first.
        if (currentDeviceToken != null &&
            currentDeviceToken != deviceToken
        ) {
            deregisterDeviceForPushNotifications()
        }

        KusLog.kusLogDebug("Adding Push Notification on ${pushChannelName()} in Pubnub")
        await(
            _pushNotificationPubnub.addPushNotificationsOnChannels(
                deviceToken = deviceToken,
                channels = listOf(pushChannelName()),
                pushType = PNPushType.FCM
            )
        )

        // Saved only after Pubnub accepts the add, so a failure returns Error without storing this
        // token.
        sharedPreferences.setCurrentDeviceToken(deviceToken)
        KusResult.Success(true)
    } catch (e: Exception) {
        KusLog.kusLogError("Error while registering device token on pubnub", e)
        KusResult.Error(e)
    }
}
