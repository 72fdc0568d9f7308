package com.dranebex.ui.utils.helpers

import android.app.NotificationManager
import android.app.TaskStackBuilder
import android.content.Context
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.RemoteMessage
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusUser
import com.dranebex.core.providers.KusPushNotification
import com.dranebex.core.providers.asPushMessage
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.Dranebex

/**
 * Dranebex notification service to abstract any push notification Google service handling
 * from consumer.
 */
internal object KusNotificationService {
    /**
     * Only pushes whose "name" data field starts with "dranebex" count; a missing field gives
     * false.
     */
    private fun RemoteMessage.isDranebexPush(): Boolean {
        return try {
            this.data["name"]?.startsWith("dranebex") ?: false
        } catch (exception: Exception) {
            KusLog.kusLogDebug("Push notification was not of type dranebex")
            false
        }
    }

    private fun sendPush(
        notification: KusPushNotification,
        context: Context,
        stackBuilder: TaskStackBuilder? = null
    ) {
        val notificationManager =
            ContextCompat.getSystemService(context, NotificationManager::class.java) as NotificationManager
        notificationManager.sendDranebexChatNotification(notification, context, stackBuilder)
    }

    /**
     * Handles push notification from Dranebex.
     *
     * @param remoteMessage Remote message payload
     * @return false if remote message is not from Dranebex
     */
    fun onMessageReceived(
        remoteMessage: RemoteMessage,
        context: Context,
        taskStackBuilder: TaskStackBuilder? = null
    ): Boolean {
        // Returning false lets the caller handle pushes that are not from Dranebex.
        if (!remoteMessage.isDranebexPush()) {
            return false
        }

        // A system notification is posted only while Dranebex is not visible. True is returned
        // either way, so the push counts as handled even when nothing is shown.
        if (!Dranebex.isVisible()) {
            KusLog.kusLogDebug("App is in Background. Showing notification")
            // Payloads that fail to parse or that have blank text show nothing.
            remoteMessage.data.asPushMessage()?.let { pushNotification ->
                if (pushNotification.displayText.isNotBlank()) {
                    KusLog.kusLogDebug("Message data payload: $pushNotification")
                    sendPush(pushNotification, context, taskStackBuilder)
                }
            }
        }
        return true
    }

    /**
     * Show in app notification
     *
     * @param message Chat message
     * @param context The context
     */
    internal fun showInAppNotification(message: KusChatMessage, context: Context) {
        message.body?.let { body ->
            if (Dranebex.isAppVisible && body.isNotBlank()) {
                KusLog.kusLogDebug("App is in Foreground. Showing in app notification")
                sendPush(
                    KusPushNotification(
                        conversationId = message.conversationId,
                        title = message.sentByUser?.displayName,
                        displayText = body,
                        agent = message.sentByUser
                    ),
                    context
                )
            }
        }
    }

    /**
     * Shows Satisfaction form rating prompt notification
     *
     * @param conversationId Conversation id of satisfaction
     * @param satisfaction Satisfaction sent
     * @param context App context
     */
    internal fun showSatisfactionNotification(
        conversationId: String,
        user: KusUser?,
        satisfaction: KusSatisfaction,
        context: Context
    ) {
        // A missing form, a missing introduction or a blank introduction shows nothing. The null
        // title makes the notification fall back to the app-name label.
        satisfaction.form?.introduction?.let { introduction ->
            if (introduction.isNotBlank()) {
                sendPush(
                    KusPushNotification(
                        conversationId = conversationId,
                        title = null,
                        displayText = introduction,
                        agent = user
                    ),
                    context
                )
            }
        }
    }
}
