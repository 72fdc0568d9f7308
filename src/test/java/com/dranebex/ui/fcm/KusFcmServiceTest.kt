/*
 * Feeds hand-built RemoteMessage pushes into a KusFcmService that Robolectric creates after the
 * SDK is inited against a stub server, then reads back the notifications held by the shadow
 * NotificationManager. The push helper builds the data map with name and data entries, and an
 * included entry unless it is null; a push under another name is expected to post nothing. The
 * tests check each notification's text and the conversation id its content intent carries, that no
 * notification is posted while the chat screen is showing, and that a new token is registered on
 * the customer's push channel.
 */
package com.dranebex.ui.fcm

import com.dranebex.core.KusServiceLocator
import com.dranebex.core.call
import com.dranebex.core.stopCore
import com.dranebex.core.waitFor
import com.dranebex.ui.Dranebex
import com.dranebex.ui.activities.KusMainActivity
import com.dranebex.ui.notifications
import com.dranebex.ui.startDranebex
import com.dranebex.ui.text
import com.google.firebase.messaging.RemoteMessage
import dranebex.stub.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KusFcmServiceTest {
    private lateinit var server: StubServer
    private lateinit var service: KusFcmService

    @Before
    fun setUp() {
        server = startDranebex()
        // setupService builds the service and runs its creation, so onMessageReceived can be
        // called directly.
        service = Robolectric.setupService(KusFcmService::class.java)
    }

    @After
    fun tearDown() = server.stopCore()

    /** A chat message push from the agent Ada in [conversation], as asPushMessage reads it; [name] tells whose push it is. */
    private fun push(
        body: String, name: String = "dranebex.chat.message", conversation: String = "conv1",
        included: String? = """[{"attributes":{"displayName":"Ada"}}]""",
    ) = RemoteMessage(
        mapOf(
            "name" to name,
            "data" to """{"type":"CHAT_MESSAGE","attributes":{"body":"$body"},
                "relationships":{"session":{"data":{"id":"$conversation"}},"sentBy":{"data":{"id":"agent1"}}}}""",
        ) + listOfNotNull(included?.let { "included" to it })
    )

    @Test
    fun aChatPushShowsANotificationThatOpensItsConversationOnlyWhileTheChatIsNotShowing() {
        // Under a different name this push is expected to post nothing, so only the next one is
        // counted.
        service.onMessageReceived(push("Not ours", name = "other.app"))
        service.onMessageReceived(push("Your order shipped"))
        val notification = notifications().single()
        assertEquals("Your order shipped", notification.text)
        // The conversation id taken from the push data's session relationship is what the content
        // intent opens.
        assertEquals("conv1", shadowOf(notification.contentIntent).savedIntent.getStringExtra("openConversationWithId"))

        Dranebex.instance.open()
        val chat = Robolectric.buildActivity(
            KusMainActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        ).setup()
        // The chat screen is resumed here, so this push is expected to post no notification.
        service.onMessageReceived(push("Seen in the chat"))
        chat.pause().stop()
        // Still only the first notification after the screen stops, so the push that arrived while
        // the chat showed is not posted later.
        assertEquals(listOf(notification), notifications())
    }

    @Test
    fun eachChatNotificationOpensItsOwnConversation() {
        service.onMessageReceived(push("Your refund of 49.90 is approved", conversation = "conv5"))
        // A push without its sender's details is still shown.
        service.onMessageReceived(push("We found your parcel", conversation = "conv2", included = null))
        assertEquals(
            mapOf("Your refund of 49.90 is approved" to "conv5", "We found your parcel" to "conv2"),
            notifications().associate { it.text to shadowOf(it.contentIntent).savedIntent.getStringExtra("openConversationWithId") }
        )
    }

    @Test
    fun aNewTokenIsRegisteredOnTheCustomersPushChannel() {
        service.onNewToken("device-1")
        // The customer id comes from the tracking token that init fetched; the push channel is
        // named after it.
        val customer = KusServiceLocator.trackingTokenRepository.getToken()!!.customerId!!
        val auth = server.realtime.issueToken(customer, 60_000)
        // onNewToken registers in the background, so the test polls the stub's push endpoint until
        // the customer's "-push" channel shows up.
        waitFor {
            server.call("/v1/push/sub-key/sub-stub-brand1/devices/device-1?type=fcm&uuid=$customer&auth=$auth")
                .takeIf { "$customer-push" in it }
        }
    }
}
