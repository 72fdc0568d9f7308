/*
 * Creates the chat notification channel and posts chat notifications built from a push payload. On
 * API 26 and above the channel has to exist for a notification posted to that channel id to be
 * shown. sendDranebexChatNotification derives a notification id from the text and the conversation
 * id. It wraps an intent for the activity named in resources in a PendingIntent, going through the
 * given task stack builder when there is one. It then resolves a sender name and the app icon, and
 * posts a messaging-style notification when the icon is available or a plain title and text one
 * when it is not, with Markdown rendered by Markwon.
 */
package com.dranebex.ui.utils.helpers

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_IMMUTABLE
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.graphics.drawable.IconCompat
import androidx.core.graphics.drawable.toBitmap
import com.dranebex.core.providers.KusPushNotification
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.R
import io.noties.markwon.Markwon
import java.util.Calendar

/**
 * Below API 26 there are no channels, so nothing is done; the channel id from resources must match
 * the one the notification builder uses.
 */
internal fun Application.createDranebexNotificationChannel() {
    // Create a Notification Channel on API >= 26
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // Create the Chat Channel
        val chatChannel = NotificationChannel(
            this.resources.getString(R.string.kus_channel_id),
            this.resources.getString(R.string.kus_channel_name),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            setShowBadge(false)
            enableLights(true)
            lightColor = Color.RED
            enableVibration(true)
            vibrationPattern = longArrayOf(0)
            description = this@createDranebexNotificationChannel.resources.getString(R.string.kus_channel_description)
        }

        // Creating a channel whose id already exists does not add a second one; the system only
        // updates its name and description.
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(chatChannel)
    }
}

internal fun NotificationManager.sendDranebexChatNotification(
    pushNotification: KusPushNotification,
    applicationContext: Context,
    stackBuilderToCheck: TaskStackBuilder?
) {
    // The same text and conversation give the same id, so a repeated push replaces the earlier
    // notification instead of adding one; the id is also the PendingIntent request code.
    val notificationId =
        (pushNotification.displayText + "-" + pushNotification.conversationId).hashCode()

    // Open conversation from Dranebex chat provider
    val openConversationExtras = Bundle().apply {
        putString("openConversationWithId", pushNotification.conversationId)
        putString("openNewConversationWithDefaultMessage", null)
        putBoolean("show_chat", true)
        putBoolean("from_push_notification", true)
        putInt("pushNotificationId", notificationId)
    }

    val activityIntent =
        Intent().apply {
            // The target activity is named by a string resource, so which activity opens is set in
            // resources.
            setClassName(
                applicationContext,
                applicationContext.resources.getString(R.string.kus_notification_activity)
            )
            putExtras(openConversationExtras)
        }

    var pendingIntent: PendingIntent? = null
    if (stackBuilderToCheck != null) {
        stackBuilderToCheck.addNextIntentWithParentStack(activityIntent)
        // With FLAG_UPDATE_CURRENT and the notification id as request code, a later notification
        // with the same id refreshes the extras of the existing PendingIntent.
        pendingIntent = stackBuilderToCheck.getPendingIntent(notificationId, FLAG_IMMUTABLE or FLAG_UPDATE_CURRENT)
    }

    // This also covers a stack builder whose getPendingIntent returned null.
    if (pendingIntent == null) {
        pendingIntent = PendingIntent.getActivity(
            applicationContext,
            notificationId,
            activityIntent,
            FLAG_IMMUTABLE or FLAG_UPDATE_CURRENT
        )
    }

    // this is needed for messaging style notifications
    val timestamp = Calendar.getInstance().timeInMillis

    val appIcon = try {
        applicationContext.packageManager.getApplicationIcon(applicationContext.packageName)
    } catch (ex: PackageManager.NameNotFoundException) {
        KusLog.kusLogDebug("Error getting app icon from package manager")
        null
    }

    val appIconBitmap = appIcon?.toBitmap()
    // With no title, the sender is the app label followed by the chat string; if the label lookup
    // fails, only a leading space and the chat string are left.
    val senderName = if (pushNotification.title.isNullOrEmpty()) {
        try {
            val applicationInfo = applicationContext.packageManager.getApplicationInfo(
                applicationContext.applicationInfo.packageName,
                0
            )
            val applicationName: String =
                applicationContext.packageManager.getApplicationLabel(applicationInfo).toString()
            "$applicationName ${applicationContext.getString(R.string.kus_chat)}"
        } catch (exception: PackageManager.NameNotFoundException) {
            KusLog.kusLogDebug("Error getting app name from package manager")
            " ${applicationContext.getString(R.string.kus_chat)}"
        }
    } else {
        pushNotification.title
    }

    // display name and icon are the only fields used at this point.
    var messagingStyle: NotificationCompat.MessagingStyle? = null
    // The messaging style is built only when an app icon bitmap exists; otherwise the plain title
    // and text path below is used.
    appIconBitmap?.let { bitmap ->
        val sender = Person.Builder()
            .setName(senderName)
            .setIcon(IconCompat.createWithBitmap(bitmap))
            .build()

        val message = NotificationCompat.MessagingStyle.Message(
            Markwon.create(applicationContext).toMarkdown(pushNotification.displayText.trim()),
            timestamp,
            sender
        )

        messagingStyle = NotificationCompat.MessagingStyle(sender)
            .addMessage(message)
    }

    val builder = NotificationCompat.Builder(
        applicationContext,
        applicationContext.resources.getString(R.string.kus_channel_id)
    )
        .setSmallIcon(R.drawable.ic_kus_chat_notification)
        .setLargeIcon(appIconBitmap)
        .setContentIntent(pendingIntent)
        .setAutoCancel(true)

    // On the plain path the content title is set only when the payload has a title, whereas the
    // messaging path falls back to the app name.
    if (messagingStyle != null) {
        builder.setStyle(messagingStyle)
    } else {
        pushNotification.title?.let {
            builder.setContentTitle(Markwon.create(applicationContext).toMarkdown(it.trim()))
        }

        builder.setContentText(Markwon.create(applicationContext).toMarkdown(pushNotification.displayText.trim()))
    }

    // A failure to post is logged and not rethrown, so the caller never sees it.
    try {
        notify(
            notificationId,
            builder.build()
        )
    } catch (exception: Exception) {
        KusLog.kusLogInfo("Error showing push notification", exception)
    }
}
