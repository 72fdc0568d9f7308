package com.dranebex.ui

import android.app.Notification
import android.app.NotificationManager
import androidx.core.app.NotificationCompat
import com.dranebex.core.apiKey
import com.dranebex.core.call
import com.dranebex.core.models.KusResult
import dranebex.stub.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the stub server (short long-poll) and inits Dranebex for brand1 against it, as a host app does. */
fun startDranebex(inAppNotifications: Boolean = false): StubServer = StubServer().start().also { server ->
    server.realtime.longPollMillis = 300
    val options = DranebexOptions.Builder().setBrandId("brand1").setHost(server.baseUrl)
        .setShowInAppNotifications(inAppNotifications).build()
    var result: KusResult<Boolean>? = null
    Dranebex.init(RuntimeEnvironment.getApplication(), apiKey("""{"orgId":"org1","orgName":"stub"}"""), options) { result = it }
    assertEquals(KusResult.Success(true), result)
}

/** A conversation the customer starts with [text], through the UI's conversation repository; its id. */
fun startConversation(text: String = "hello"): String = runBlocking {
    KusUiServiceLocator.provideConversationRepository().createConversation(null, listOf(text), null, null, null, null, null, null)
}.dataOrNull!!.first.id

/** Acts as the agent on conversation [id]: POST /agent/conversations/{id}/[action]. */
fun StubServer.agent(id: String, action: String, json: String = "{}") = call("/agent/conversations/$id/$action", json)

/** The notifications posted so far. */
fun notifications(): List<Notification> =
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications

/** The notification's text (the last message of a messaging style one). */
val Notification.text: String
    get() = (NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(this)?.messages?.last()?.text
        ?: extras.getCharSequence(Notification.EXTRA_TEXT)).toString()
