/*
 * Checks the realtime service against a stub server that startCore starts and inits the core
 * against; each test gets a fresh server and service in setUp and stops both in tearDown.
 * Conversations are opened through the core chat provider, and agent messages are injected by
 * posting to the stub's agent endpoint, so what the tests see comes back over the realtime
 * channel. The tests cover three things: a published message reaching a chat listener, reading a
 * channel's history in order, and token revocation forcing the service to rebuild its client until
 * the retry limit ends in an authorization error.
 */
package com.dranebex.core.network.services

import com.dranebex.core.DranebexCore
import com.dranebex.core.KusServiceLocator
import com.dranebex.core.call
import com.dranebex.core.exception.KusAuthorizationException
import com.dranebex.core.listeners.KusChatListener
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.startCore
import com.dranebex.core.stopCore
import com.dranebex.core.waitFor
import com.pubnub.api.PubNub
import com.pubnub.api.PubNubException
import com.pubnub.api.enums.PNStatusCategory
import com.pubnub.api.models.consumer.PNStatus
import com.pubnub.api.v2.callbacks.StatusListener
import dranebex.stub.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class KusPubnubServiceTest {
    private lateinit var server: StubServer
    private lateinit var service: KusPubnubService

    @Before
    fun setUp() {
        // The service is read from the locator only after startCore, so it is the instance the
        // core's init set up.
        server = startCore()
        service = KusServiceLocator.pubnubService
        // Init started the realtime clients, with the tracking token it fetched.
        assertTrue(service.isInitialised)
    }

    @After
    fun tearDown() = server.stopCore()

    /** A conversation the customer opens with [text]; its id. */
    private fun conversation(text: String) = runBlocking {
        // The data of a successful create is a pair whose first element is the conversation; the
        // !! makes a failed create fail the test here.
        DranebexCore.instance.kusChatProvider().createConversation(null, listOf(text), null, null, null, null, null, null)
    }.dataOrNull!!.first.id

    /**
     * The body is spliced into the JSON unescaped, so callers pass plain text without quotes or
     * backslashes.
     */
    private fun agentSays(conversationId: String, body: String) =
        server.call("/agent/conversations/$conversationId/messages", """{"body":"$body"}""")

    @Test
    fun anAgentMessageThatTheServerPublishesReachesTheChatListener() {
        // Pairs of conversation id and message body. A blocking queue, so entries added by the
        // listener on another thread are seen by the test thread.
        val received = LinkedBlockingQueue<Pair<String, String?>>()
        // Hears onChatMessageReceived only.
        val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(KusChatListener::class.java)) { proxy, m, args ->
            when (m.name) {
                "onChatMessageReceived" -> received.add(args[0] as String to (args[1] as KusChatMessage).body)
                "equals" -> proxy === args[0]
                "hashCode" -> System.identityHashCode(proxy)
                else -> null
            }
        } as KusChatListener
        DranebexCore.instance.kusChatProvider().addChatListener(listener)
        // Opens on the first connected status of the conversation client, so the agent message
        // below is sent only after that client reports it is connected.
        val connected = CountDownLatch(1)
        service._pubnubConvo.addListener(object : StatusListener {
            override fun status(pubnub: PubNub, status: PNStatus) {
                if (status.category == PNStatusCategory.PNConnectedCategory) connected.countDown()
            }
        })
        // Created after the listener and the status listener are registered, so neither misses the
        // events this conversation causes.
        val id = conversation("hello")
        assertTrue(connected.await(15, TimeUnit.SECONDS))
        agentSays(id, "hi from the agent")
        // Matches by body first, then checks the message was delivered for this conversation's id.
        waitFor { received.firstOrNull { it.second == "hi from the agent" } }.let { assertEquals(id, it.first) }
    }

    @Test
    fun historyReturnsTheChannelsMessagesInOrder() {
        val id = conversation("hello")
        agentSays(id, "one")
        agentSays(id, "two")
        // The channel name is the conversation id with "-conversation" appended.
        val history = runBlocking { service.getChatHistory("$id-conversation", null) }.dataOrNull!!
        // The customer's opening message comes first, followed by the agent messages in the order
        // they were posted.
        assertEquals(listOf("hello", "one", "two"), history.map { (it as KusChatMessage).body })
    }

    @Test
    fun accessDeniedReauthorisesAndPastMaxRetriesEndsInKusAuthorizationException() {
        fun history() = runBlocking { service.getChatHistory("conv0-conversation", null) }
        // Each round revokes the tokens, expects the next read to fail with PubNubException, waits
        // until a new client object is in place and initialised, then expects success. For
        // example, with maxRetries at 2 there are two such recoveries, and the third revocation
        // below gives KusAuthorizationException.
        repeat(service.maxRetries) {
            val client = service._pubnubConvo
            server.realtime.revokeTokens()
            assertTrue((history() as KusResult.Error).exception is PubNubException)
            // The identity comparison tells a rebuilt client from the old one, and isInitialised
            // guards against reading before the rebuild finishes.
            waitFor { service.takeIf { it._pubnubConvo !== client && it.isInitialised } }
            assertTrue(history() is KusResult.Success)
        }
        server.realtime.revokeTokens()
        assertTrue((history() as KusResult.Error).exception is KusAuthorizationException)
    }
}
