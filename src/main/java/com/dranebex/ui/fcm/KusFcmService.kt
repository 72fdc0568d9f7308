package com.dranebex.ui.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.Dranebex
import com.dranebex.ui.utils.helpers.KusNotificationService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * How to use this class:
 *
 * Add `<application>` block to your AndroidManifest.xml:
 *
 * ```
 * <service
 *   android:name=".fcm.KusFcmService"
 *   android:exported="false">
 *  <intent-filter>
 *  <action android:name="com.google.firebase.MESSAGING_EVENT" />
 *  </intent-filter>
 * </service>
 * ```
 */
class KusFcmService(private val job: Job = SupervisorJob(),
                    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default + job)
) : FirebaseMessagingService() {

    /**
     * Registers the token in the background; failures are logged, not rethrown.
     */
    private fun registerDeviceToken(token: String) {
        KusLog.kusLogDebug("Registering Device Token from FCM Service")
        // The launch returns immediately, so onNewToken does not wait for registration to finish.
        scope.launch {
            try {
                Dranebex.instance.registerDeviceToken(token)
            } catch (exception: Exception) {
                KusLog.kusLogDebug("Error while registerDeviceToken from KusFcmService")
            }
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        KusLog.kusLogDebug("Push notification received : $remoteMessage")

        // The result is only logged, and a message that is not a Dranebex push gets no further
        // handling here.
        val isDranebexPush = KusNotificationService.onMessageReceived(remoteMessage, this)
        KusLog.kusLogDebug("isDranebexPush : $isDranebexPush")
    }

    /**
     * Firebase calls this when the device token is issued or rotated; each new token is registered
     * again.
     */
    override fun onNewToken(token: String) {
        KusLog.kusLogDebug("New FCM Token received in FCM Service")
        registerDeviceToken(token)
    }
}
