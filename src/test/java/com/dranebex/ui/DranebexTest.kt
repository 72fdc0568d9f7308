/*
 * Drives the public Dranebex API the way a host app would, against a stub server whose seed file
 * can be edited for each test. setUp inits the SDK against the server held in the mutable server
 * field. restart stops that server, starts one with an edited seed and inits again, so tearDown
 * always stops whichever server is current. Callback results are collected with answer, the
 * screens the SDK starts are read from the application shadow's started-activity queue, and
 * realtime effects are triggered through the stub's agent endpoints and awaited with waitFor.
 */
package com.dranebex.ui

import android.app.NotificationManager
import com.dranebex.core.DranebexCore
import com.dranebex.core.apiKey
import com.dranebex.core.call
import com.dranebex.core.listeners.KusChatListener
import com.dranebex.core.models.KusChatAvailability
import com.dranebex.core.models.KusInitialMessage
import com.dranebex.core.models.KusPreferredView
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusActiveAssistant
import com.dranebex.core.models.chat.KusChatMessageDirection
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusCustomerDescribeAttributes
import com.dranebex.core.stopCore
import com.dranebex.core.utils.helpers.KusSharedPreferencesImpl
import com.dranebex.core.waitFor
import com.dranebex.ui.model.KusDescribeAttributes
import com.google.firebase.messaging.FirebaseMessaging
import dranebex.stub.Json
import dranebex.stub.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.concurrent.CopyOnWriteArrayList

/** The SDK's public calls, as an Android host app makes them, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class DranebexTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A var because restart replaces it. It is started when the test instance is built, before
     * setUp inits against it.
     */
    private var server: StubServer = stubServer()
    /**
     * A getter, so after restart's re-init each use reads the instance that is current then.
     */
    private val sdk get() = Dranebex.instance

    /**
     * Each test assumes a successful init; a failed one stops the test before it runs.
     */
    @Before
    fun setUp() = assertEquals(KusResult.Success(true), initDranebex(server))

    @After
    fun tearDown() = server.stopCore()

    /** The seed with the chat disabled. */
    private val disabled: (String) -> String = { it.replace(""""enabled": true""", """"enabled": false""") }

    /** Inits again with [key] against a new server whose seed [edit] changes; the init result. */
    private fun restart(key: String = orgKey, edit: (String) -> String = { it }): KusResult<Boolean> {
        // The old server and core are stopped before the new server starts, so only one is live at
        // a time.
        server.stopCore()
        // Reassigning the field is what lets tearDown stop the new server.
        server = stubServer(edit)
        return initDranebex(server, key)
    }

    /** The extras of the activity the SDK asked to start last. */
    private fun startedExtras() = shadowOf(app).nextStartedActivity.extras!!.let { b -> b.keySet().associateWith { b.get(it) } }

    /** A chat listener that records each event's name and first argument. */
    private fun recorder(events: MutableList<Pair<String, Any?>>) =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(KusChatListener::class.java)) { proxy, m, args ->
            when (m.name) {
                "equals" -> proxy === args[0]
                "hashCode" -> System.identityHashCode(proxy)
                "toString" -> "recorder"
                else -> null.also { events += m.name to args?.get(0) }
            }
        } as KusChatListener

    @Test
    fun initReachesTheCallbackAndSetsUpTheNotificationChannelAndVisibilityTracking() {
        // The channel must exist right after init, before any message has been shown.
        val channel = app.getSystemService(NotificationManager::class.java).getNotificationChannel("kus_chat_messages")
        assertNotNull(channel)
        assertFalse(Dranebex.isVisible())
        sdk.open()
        // startedScreen consumes the started intent and drives the activity to resumed, which is
        // what flips visibility.
        val screen = startedScreen()
        assertTrue(Dranebex.isVisible() && sdk.isVisible() && !Dranebex.isBackground())
        // Closing the controller takes the activity down, and visibility and background status
        // follow.
        screen.close()
        assertTrue(!Dranebex.isVisible() && Dranebex.isBackground())
    }

    @Test
    fun logInIdentifiesTheCustomerAndLogOutEndsTheSessionAndClearsTheCaches() {
        assertEquals(KusResult.Success(false), sdk.isLoggedIn())
        val jwt = apiKey("""{"externalId":"ext1","email":"ada@example.com"}""")
        val customer = answer { sdk.logIn(jwt, it) }.dataOrNull!!
        assertEquals("ada@example.com", customer.email)
        // Logged in only for the customer's own organisation; the same question for org2 answers
        // false.
        assertEquals(KusResult.Success(true), sdk.isLoggedIn("org1", customer.customerId))
        assertEquals(KusResult.Success(false), sdk.isLoggedIn("org2"))
        val id = startConversation()
        // Waits for the new id to appear first, so the empty set after logOut shows that logout
        // cleared it rather than that it had not loaded yet.
        waitFor { sdk.observeActiveConversationIds().value?.takeIf { id in it } }
        sdk.logOut()
        assertEquals(KusResult.Success(false), sdk.isLoggedIn())
        waitFor { sdk.observeActiveConversationIds().value?.takeIf { it.isEmpty() } }
        // Logging in again in the new session finds the same customer.
        assertEquals(customer.customerId, answer { sdk.logIn(jwt, it) }.dataOrNull?.customerId)
    }

    @Test
    fun newConversationCallsOpenTheChatOnANewIdAndTheAssistantsIsCreatedOnItsFirstSend() {
        // The counter is read first so the expected ids can be computed: if it is 4,
        // openNewConversation uses "new_4" and startNewConversation uses "new_5".
        val n = Dranebex.openNewConversationCount
        sdk.openNewConversation("Welcome")
        val welcome = KusInitialMessage("Welcome", KusChatMessageDirection.AGENT)
        // startedExtras consumes the intent, so the next call reads the intent that
        // startNewConversation produces.
        assertEquals(welcome to "new_$n", startedExtras().let { it["openNewConversationWithDefaultMessage"] to it["openConversationWithId"] })
        val attributes = KusDescribeAttributes(hashMapOf("topic" to "shipping"))
        // Besides the id, the intent carries the widget type, the initial message, the attributes
        // and the title as separate extras.
        sdk.startNewConversation(welcome, attributes, "Shipping")
        assertEquals(
            listOf("DEFAULT", "new_${n + 1}", welcome, attributes, "Shipping"),
            startedExtras().let { e ->
                listOf("widget_type", "openConversationWithId", "openNewConversationWithDefaultMessage",
                    "openNewConversationWithDescription", "openNewConversationWithTitle").map { e[it] }
            },
        )
        // With no active assistant, only the one the call names makes the conversation an assistant's.
        answer { sdk.changeActiveAssistant(KusActiveAssistant.None, it) }
        // Stays null until the conversation exists, which the test expects only after the first
        // message is sent.
        var created: KusResult<KusConversation>? = null
        sdk.openChatAssistant("assistant1", title = "Ask Helper") { created = it }
        val screen = startedScreen()
        // The assistant id travels to the screen as an extra, while no conversation exists yet.
        assertEquals("assistant1", screen.intent.getStringExtra("openNewConversationWithAssistantId"))
        screen.get().assertScreen("kus_chat_screen_dest")
        screen.get().send("Do you ship abroad?")
        // Uses an explicit 10_000 bound, because the callback comes only after the send has
        // reached the server.
        val conversation = waitFor(10_000) { created }.dataOrNull!!
        // Read back as the current customer, so the title and assistant mode checked are the ones
        // the server stored.
        val onServer = server.customerGet("/c/v1/conversations/${conversation.id}")
        assertEquals("Ask Helper" to true, onServer["title"] to onServer["isInAssistantMode"])
        screen.close()
    }

    @Test
    fun openConversationWithIdOpensItOrItsMergeTargetAndAnUnknownOneOpensNothing() {
        val id = startConversation()
        // Opening an existing id returns that conversation and starts the chat screen on it.
        assertEquals(id, answer { sdk.openConversationWithId(id, it) }.dataOrNull?.id)
        assertEquals(id, startedExtras()["openConversationWithId"])
        val target = startConversation("again")
        val events = CopyOnWriteArrayList<Pair<String, Any?>>()
        sdk.addChatListener(recorder(events))
        // The agent endpoint merges id into target; the recorder is registered first so the merge
        // event can be waited on.
        server.agent(id, "merge", """{"targetId":"$target"}""")
        waitFor { events.firstOrNull { it.first == "onConversationMerged" } }
        // The old id still resolves, and it reports the target through mergedTo, while the screen
        // opens on the target.
        assertEquals(target, answer { sdk.openConversationWithId(id, it) }.dataOrNull?.mergedTo)
        assertEquals(target, startedExtras()["openConversationWithId"])
        assertTrue(answer { sdk.openConversationWithId("conv404", it) } is KusResult.Error)
        // nextStartedActivity removes intents as it returns them, so null here means the unknown
        // id started nothing new.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun kbCallsOpenTheKbOnlyScreenOnTheArticleOrTheCategory() {
        sdk.openKbArticle("art_track") {}
        // Each screen is closed before the next call so the following startedScreen reads the
        // category's intent.
        startedScreen().apply { get().assertScreen("kus_kb_article_dest") }.close()
        sdk.openKbCategory("cat_orders") {}
        startedScreen().apply { get().assertScreen("kus_kb_sub_category_dest") }.close()
    }

    @Test
    fun closeFinishesTheSupportScreen() {
        sdk.open(KusPreferredView.KB_ONLY)
        val screen = startedScreen()
        sdk.close()
        // Finishing happens after close returns, so the test waits for isFinishing instead of
        // checking it at once.
        waitFor { screen.get().takeIf { it.isFinishing } }
        screen.close()
    }

    @Test
    fun describeCallsSendTheAttributesToTheServer() {
        val customer = KusCustomerDescribeAttributes(custom = mapOf("plan" to "gold"))
        assertEquals(KusResult.Success(true), answer { sdk.describeCustomer(customer, it) })
        // The custom map is stored on the server as the customer's attributes.
        assertEquals(mapOf("plan" to "gold"), server.customerGet("/c/v1/customers/current")["attributes"])
        val id = startConversation()
        assertEquals(KusResult.Success(true), answer { sdk.describeConversation(id, mapOf("priority" to "high"), it) })
        // The conversation's attributes are checked inside the stored raw JSON document, under
        // data.attributes.
        val document = Json.parse(server.customerGet("/c/v1/conversations/$id")["rawJson"] as String) as Map<*, *>
        assertEquals(mapOf("priority" to "high"), ((document["data"] as Map<*, *>)["attributes"]))
        // The test expects a second describe with the colour key to be answered with an error.
        assertTrue(answer { sdk.describeConversation(id, mapOf("colour" to "red"), it) } is KusResult.Error)
    }

    @Test
    fun isChatAvailableIsOnlineOfflineOnAHolidayOrDisabled() {
        assertEquals(KusResult.Success(KusChatAvailability.KUS_ONLINE), answer { sdk.isChatAvailable(it) })
        // Whatever the seed dates 2020-01-01 is moved to today's UTC date, and availability then
        // reads offline.
        val today = LocalDate.now(ZoneOffset.UTC).toString()
        restart { it.replace("2020-01-01", today) }
        assertEquals(KusResult.Success(KusChatAvailability.KUS_OFFLINE), answer { sdk.isChatAvailable(it) })
        // The disabled edit flips the seed's enabled flag, and availability then reads disabled.
        restart(edit = disabled)
        assertEquals(KusResult.Success(KusChatAvailability.KUS_DISABLED), answer { sdk.isChatAvailable(it) })
    }

    @Test
    fun overridesAreStoredInTheOptionsAndTheCoreUsesThem() {
        // Each call starts a new conversation, so it reports the assistant mode that is in force
        // at that moment.
        fun assistantMode() = server.customerGet("/c/v1/conversations/${startConversation()}")["isInAssistantMode"]
        // The call reports an error, yet the next line expects the options to hold None anyway.
        assertTrue(answer { sdk.changeActiveAssistant(KusActiveAssistant.None, it) } is KusResult.Error)
        assertEquals(KusActiveAssistant.None, Dranebex.dranebexOptions?.chatActiveAssistant)
        assertEquals(false, assistantMode())
        // overrideAssistant suspends, so it runs in runBlocking; conversations started afterwards
        // are in assistant mode.
        assertEquals("assistant1", runBlocking { sdk.overrideAssistant("assistant1") }.dataOrNull?.id)
        assertEquals(true, assistantMode())
        assertEquals("default", answer { sdk.overrideBusinessSchedule("default", it) }.dataOrNull?.id)
        // The test expects "night" to fail yet be stored in the core options, and "brand2" below
        // likewise in both option objects.
        assertTrue(answer { sdk.overrideBusinessSchedule("night", it) } is KusResult.Error)
        assertEquals("night", DranebexCore.dranebexOptions?.businessScheduleId)
        assertEquals("brand1", answer { sdk.overrideBrand("brand1", it) }.dataOrNull?.brandId())
        assertTrue(answer { sdk.overrideBrand("brand2", it) } is KusResult.Error)
        assertEquals("brand2" to "brand2", Dranebex.dranebexOptions?.brandId to DranebexCore.dranebexOptions?.brandId)
    }

    @Test
    fun thePushTokenIsRegisteredOnAndRemovedFromThePushChannel() {
        // A token for the reader uuid, with 60_000 as its lifetime argument, lets the test query
        // the stub's push endpoint.
        val auth = server.realtime.issueToken("reader", 60_000)
        fun channels(device: String) = Json.parse(server.call("/v1/push/sub-key/sub/devices/$device?type=gcm&uuid=reader&auth=$auth")) as List<*>
        sdk.registerDevice()
        val device = FirebaseMessaging.getInstance().token.result
        // Registration completes after registerDevice returns, so the test waits until the device
        // lists exactly one channel.
        val channel = waitFor { channels(device).singleOrNull() as String? }
        assertTrue(channel.endsWith("-push"))
        waitFor { KusSharedPreferencesImpl(app).getCurrentDeviceToken()?.takeIf { it == device } }
        assertEquals(KusResult.Success(true), runBlocking { sdk.registerDeviceToken("device2") })
        // Registering device2 moves the channel: the Firebase device ends with no channels and
        // device2 holds the same one.
        assertEquals(listOf(emptyList(), listOf(channel)), listOf(channels(device), channels("device2")))
        assertEquals(KusResult.Success(true), runBlocking { sdk.deregisterDeviceForPushNotifications() })
        assertEquals(emptyList<Any>(), channels("device2"))
    }

    @Test
    fun unreadCountAndActiveConversationIdsFollowTheServer() {
        val id = startConversation()
        // Requires exactly this id, so ids left over from other conversations would keep the wait
        // going.
        waitFor { sdk.observeActiveConversationIds().value?.takeIf { it == setOf(id) } }
        server.agent(id, "messages", """{"body":"hi"}""")
        waitFor { sdk.observeUnreadCount().value?.takeIf { it == 1 } }
        val deleted = startConversation()
        repeat(2) { server.agent(deleted, "messages", """{"body":"hi"}""") }
        // One unread message on id plus two on deleted gives 3; deleting that conversation brings
        // the count back to 1.
        waitFor { sdk.observeUnreadCount().value?.takeIf { it == 3 } }
        server.agent(deleted, "delete")
        waitFor { sdk.observeUnreadCount().value?.takeIf { it == 1 } }
        // Ending the conversation removes it from the active ids.
        server.agent(id, "end")
        waitFor { sdk.observeActiveConversationIds().value?.takeIf { it.isEmpty() } }
    }

    @Test
    fun aChatListenerHearsRealtimeEventsUntilRemoved() {
        val heard = CopyOnWriteArrayList<Pair<String, Any?>>()
        val kept = CopyOnWriteArrayList<Pair<String, Any?>>()
        val listener = recorder(heard)
        sdk.addChatListener(listener)
        // A second recorder stays registered, so the end of the test has an event to wait for
        // after the first one is removed.
        sdk.addChatListener(recorder(kept))
        val id = startConversation()
        server.agent(id, "typing", """{"status":"USER_TYPING_STARTED"}""")
        server.agent(id, "messages", """{"body":"hi"}""")
        server.agent(id, "end")
        // Waits for the last event posted, since the events before it are only checked once it has
        // arrived.
        waitFor { heard.takeIf { it.any { e -> e.first == "onConversationEnded" } } }
        val names = heard.map { it.first }
        listOf("onConversationCreated", "onAgentIsTyping", "onChatMessageReceived").forEach { assertTrue(it, it in names) }
        sdk.removeChatListener(listener)
        // Size taken after removal; the delete event reaching kept shows that heard would have
        // received it too.
        val before = heard.size
        server.agent(id, "delete")
        waitFor { kept.takeIf { it.any { e -> e.first == "onConversationDeleted" } } }
        assertEquals(before, heard.size)
    }
}
