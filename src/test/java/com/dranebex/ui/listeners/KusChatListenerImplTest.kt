/*
 * Checks the events a host's chat listener receives after Dranebex.init with in-app notifications
 * turned on, and what the UI's repositories and notifications show as a result. setUp registers a
 * proxy recorder that logs each event name with all of its arguments, starts a conversation and
 * repeats agent typing until the typing event is heard, so each test begins with the realtime
 * clients connected. The heard helper waits for the first recorded event that matches, and
 * agentSays posts a message and waits for it to arrive. The tests follow agent messages and
 * conversation end into unread counts, previews and the conversation list, and in-app
 * notifications while another screen of the app is showing.
 */
package com.dranebex.ui.listeners

import android.app.Activity
import com.dranebex.core.listeners.KusChatListener
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusTypingIndicator
import com.dranebex.core.models.chat.KusTypingStatus
import com.dranebex.core.models.chat.KusUser
import com.dranebex.core.models.chat.TextPreview
import com.dranebex.core.stopCore
import com.dranebex.core.waitFor
import com.dranebex.ui.Dranebex
import com.dranebex.ui.KusUiServiceLocator
import com.dranebex.ui.agent
import com.dranebex.ui.notifications
import com.dranebex.ui.startConversation
import com.dranebex.ui.startDranebex
import com.dranebex.ui.text
import dranebex.stub.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/** The realtime listener's events, after Dranebex.init, as a host's chat listener and the UI's repositories see them. */
@RunWith(RobolectricTestRunner::class)
class KusChatListenerImplTest {
    private lateinit var server: StubServer
    private lateinit var id: String
    /**
     * Copy-on-write, because the recorder adds from the listener's thread while the test thread
     * scans the list.
     */
    private val heard = CopyOnWriteArrayList<Pair<String, List<Any?>>>()

    @Before
    fun setUp() {
        // In-app notifications are on here, unlike the startDranebex default, which the
        // notification test depends on.
        server = startDranebex(inAppNotifications = true)
        Dranebex.instance.addChatListener(
            Proxy.newProxyInstance(javaClass.classLoader, arrayOf(KusChatListener::class.java)) { proxy, m, args ->
                when (m.name) {
                    "equals" -> proxy === args[0]
                    "hashCode" -> System.identityHashCode(proxy)
                    "toString" -> "recorder"
                    else -> heard.add(m.name to args.orEmpty().toList()).let { null }
                }
            } as KusChatListener
        )
        id = startConversation()
        // The realtime clients connect once the conversation exists: the agent types until that is heard.
        val typing = waitFor {
            // Posted again on every poll, since a typing event sent before the clients connect is
            // never heard.
            server.agent(id, "typing", """{"status":"USER_TYPING_STARTED"}""")
            heard.firstOrNull { it.first == "onAgentIsTyping" }?.second
        }
        // The indicator carries the agent's id and a user built from agent1's details, with full
        // name Ada Lane and display name Ada.
        assertEquals(listOf(id, KusTypingIndicator(id, "agent1", KusUser("agent1", "Ada Lane", "Ada"), KusTypingStatus.USER_TYPING_STARTED)), typing)
    }

    @After
    fun tearDown() = server.stopCore()

    /** The arguments of the first [event] heard that [matches]. */
    private fun heard(event: String, matches: (List<Any?>) -> Boolean = { true }) =
        waitFor { heard.firstOrNull { it.first == event && matches(it.second) }?.second }

    private fun agentSays(body: String) {
        server.agent(id, "messages", """{"body":"$body"}""")
        // The first argument of the matching message event must be this conversation's id.
        heard("onChatMessageReceived") { (it[1] as KusChatMessage).body == body }.let { assertEquals(id, it[0]) }
    }

    @Test
    fun agentMessagesAndTheEndUpdateListenersCountsAndTheConversationList() {
        val active = Dranebex.instance.observeActiveConversationIds()
        // Waits until the conversation is active, so its later removal on end is a real change.
        waitFor { active.value?.takeIf { id in it } }
        agentSays("Ada here")
        // The agent's first message also produces a joined event, whose second argument is the
        // agent.
        assertEquals("Ada", (heard("onAgentJoined")[1] as KusUser).displayName)
        assertEquals(listOf(id, 1), heard("onUnreadCountChange"))
        heard("onPreviewChanged") { it == listOf(id, TextPreview("Ada here")) }
        // The same single unread message shows both in the listener event and in the SDK's
        // observable count.
        waitFor { Dranebex.instance.observeUnreadCount().value?.takeIf { it == 1 } }
        val conversations = KusUiServiceLocator.provideConversationRepository().observeConversations()
        // The conversation list takes up the unread count and the text preview of the agent's
        // message.
        waitFor { conversations.value?.dataOrNull?.find { it.id == id && it.unreadMessageCount == 1 && it.preview == TextPreview("Ada here") } }

        server.agent(id, "end")
        heard("onConversationEnded") { (it[0] as KusConversation).id == id }
        // After the end event, the id leaves the active set and the list marks the conversation
        // closed.
        waitFor { active.value?.takeIf { id !in it } }
        waitFor { conversations.value?.dataOrNull?.find { it.id == id && it.isConversationClosed } }
    }

    @Test
    fun inAppNotificationsShowAgentMessagesWhileAnotherScreenOfTheAppShowsAndSurveys() {
        // A plain activity stands in for another screen of the host app, not the chat screen.
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        agentSays("Seen in the app")
        waitFor { notifications().takeIf { it.isNotEmpty() } }
        // Once stopped, no screen of the app is showing.
        screen.pause().stop()
        agentSays("Nobody sees this")
        server.agent(id, "satisfaction")
        heard("onSatisfactionEventReceived")
        // The test expects a count of 3 after the two agent messages and the satisfaction event.
        heard("onUnreadCountChange") { it == listOf(id, 3) }
        waitFor { notifications().takeIf { it.size == 2 } }
        // Only the message shown while the app screen was up and the survey prompt are posted;
        // "Nobody sees this" is not.
        assertEquals(setOf("Seen in the app", "How did we do?"), notifications().map { it.text }.toSet())
    }
}
