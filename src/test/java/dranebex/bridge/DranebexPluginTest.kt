/*
 * Runs DranebexPlugin over the DartExecutor stub, which hands each channel message to the handler
 * registered for that channel in this process, so a MethodChannel on the same messenger reaches
 * the plugin directly. invoke turns one call's reply into a pair and waits for it. init first
 * attaches an activity, because without one the plugin's init replies with an error. Each test
 * checks both the reply and what reached the stub server or the started intents.
 */
package dranebex.bridge

import android.app.Activity
import android.os.Looper
import com.dranebex.core.DranebexCore
import com.dranebex.core.stopCore
import com.dranebex.core.waitFor
import com.dranebex.ui.agent
import com.dranebex.ui.assertScreen
import com.dranebex.ui.customerGet
import com.dranebex.ui.orgKey
import com.dranebex.ui.send
import com.dranebex.ui.startConversation
import com.dranebex.ui.startedScreen
import com.dranebex.ui.stubServer
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/** The plugin driven as a Flutter host does: attached to the engine, then an activity, then Dart's calls. */
@RunWith(RobolectricTestRunner::class)
class DranebexPluginTest {
    private val app = RuntimeEnvironment.getApplication()
    // Without an active assistant, whose greeting would stand in for a new conversation's initial message.
    private val server = stubServer { it.replace(""""activeAssistant": "assistant1"""", """"activeAssistant": null""") }
    private val messenger = DartExecutor()
    /**
     * Attaching to the engine with this messenger is what lets calls on the channel below reach
     * the plugin.
     */
    private val plugin = DranebexPlugin().apply { onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(app, messenger)) }
    private val channel = MethodChannel(messenger, "armi_flutter_dranebex")
    /**
     * Both successful init calls use these arguments, and removing brandId gives the invalid case.
     */
    private val initArgs = mapOf("apiKey" to orgKey, "brandId" to "brand1", "host" to server.baseUrl)

    @After
    fun tearDown() = server.stopCore()

    /** Dart's call of [method]: "success" to the value, "error" to the code, or "notImplemented"; "off main" before a reply sent off the main thread. */
    private fun invoke(method: String, args: Any? = null): Pair<String, Any?> {
        // The reply stays null until one of the callbacks runs, and waitFor then returns it.
        var reply: Pair<String, Any?>? = null
        // A reply from another thread gets an "off main" prefix, so the plain success and error
        // pairs that the tests expect fail for it.
        fun kind(kind: String) = if (Looper.myLooper() == Looper.getMainLooper()) kind else "off main $kind"
        channel.invokeMethod(method, args, object : MethodChannel.Result {
            override fun success(result: Any?) { reply = kind("success") to result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { reply = kind("error") to errorCode }
            override fun notImplemented() { reply = kind("notImplemented") to null }
        })
        return waitFor(10_000) { reply }
    }

    private fun attachActivity() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The lambda is the ActivityPluginBinding, whose only member here is getActivity.
        plugin.onAttachedToActivity { activity }
    }

    private fun init() {
        attachActivity()
        assertEquals("success" to true, invoke("init", initArgs))
    }

    @Test
    fun initRunsTheCoreInitAndRepliesTrue() {
        // Without an activity, init replies INIT_ERROR; with an activity but no brandId, it
        // replies INVALID_ARGUMENTS.
        assertEquals("error" to "INIT_ERROR", invoke("init", initArgs))
        attachActivity()
        assertEquals("error" to "INVALID_ARGUMENTS", invoke("init", initArgs - "brandId"))
        assertEquals("success" to true, invoke("init", initArgs))
        // Reads the chat settings through the core to show that init reached the server; the team
        // name comes from the server's seed.
        val settings = runBlocking { DranebexCore.instance.kusChatProvider().getChatSettings() }.dataOrNull!!
        assertEquals("Stub Support", settings.teamName)
    }

    @Test
    fun openStartsTheSupportScreenOnTheViewTypeAndAnUnknownOneOnDefault() {
        init()
        // TABS and a missing type both fall back to DEFAULT. Each open starts one activity, which
        // nextStartedActivity takes off Robolectric's queue before the next check.
        listOf("DEFAULT", "KNOWLEDGE_BASE_HOME", "KB_ONLY", "CHAT_ONLY", "CHAT_HISTORY", "TABS", null).forEach { type ->
            assertEquals("success" to null, invoke("open", mapOf("viewType" to type)))
            val expected = if (type == null || type == "TABS") "DEFAULT" else type
            assertEquals(expected, shadowOf(app).nextStartedActivity.getStringExtra("widget_type"))
        }
    }

    @Test
    fun describeCustomerSendsTheAttributesAndRepliesTrueOrItsError() {
        init()
        val args = mapOf(
            "sharedEmails" to listOf("ada@example.com"), "sharedPhones" to listOf("+15550100"),
            "sharedSocials" to listOf(mapOf("type" to "twitter", "value" to "@ada")), "custom" to mapOf("plan" to "gold"),
        )
        assertEquals("success" to true, invoke("describeCustomer", args))
        // The server keeps each email, phone and social as an object, stores the social's value as
        // username, and puts the custom keys at the top level beside them.
        assertEquals(
            mapOf(
                "sharedEmails" to listOf(mapOf("email" to "ada@example.com")), "sharedPhones" to listOf(mapOf("phone" to "+15550100")),
                "sharedSocials" to listOf(mapOf("username" to "@ada", "type" to "twitter")), "plan" to "gold",
            ),
            server.customerGet("/c/v1/customers/current")["attributes"],
        )
        // With the server stopped, the same call replies DESCRIBE_ERROR.
        server.stop()
        assertEquals("error" to "DESCRIBE_ERROR", invoke("describeCustomer", args))
    }

    @Test
    fun startNewConversationOpensTheChatAndTheFirstSendCreatesTheConversation() {
        init()
        var reply: Any? = null
        val args = mapOf(
            "title" to "Order 1042", "describeAttributes" to mapOf("orderNumber" to "1042"),
            "initialMessage" to "Hi, how can we help?", "initialMessageDirection" to "BUSINESS",
        )
        // Invoked directly because the reply, which is the new conversation's id, comes only after
        // the first send, not when the screen opens.
        channel.invokeMethod("startNewConversation", args, object : MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = Unit
            override fun notImplemented() = Unit
        })
        val screen = startedScreen()
        screen.get().assertScreen("kus_chat_screen_dest")
        screen.get().send("Where is my order?")
        val id = waitFor(10_000) { reply as String? }
        screen.close()
        val conversation = server.customerGet("/c/v1/conversations/$id")
        assertEquals("Order 1042", conversation["title"])
        assertTrue(conversation["rawJson"].toString().contains(""""orderNumber":"1042""""))
        val messages = server.customerGet("/c/v1/conversations/$id/messages")["data"] as List<Map<String, Any?>>
        // The initial message sent as BUSINESS is stored with direction AGENT, next to the
        // customer's message.
        assertEquals(
            listOf("Where is my order?" to "CUSTOMER", "Hi, how can we help?" to "AGENT"),
            messages.map { it["body"] to it["direction"] },
        )
    }

    @Test
    fun openConversationWithIdRepliesWhetherItOpened() {
        init()
        val id = startConversation()
        assertEquals("success" to true, invoke("openConversationWithId", mapOf("conversationId" to id)))
        assertEquals(id, shadowOf(app).nextStartedActivity.getStringExtra("openConversationWithId"))
        // An unknown id replies false and starts no activity; a call with no id at all replies
        // INVALID_ARGUMENTS.
        assertEquals("success" to false, invoke("openConversationWithId", mapOf("conversationId" to "conv404")))
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("error" to "INVALID_ARGUMENTS", invoke("openConversationWithId", emptyMap<String, Any>()))
    }

    @Test
    fun theEventChannelStreamsTheActiveConversationIdsAsTheyChange() {
        init()
        val events = CopyOnWriteArrayList<Any?>()
        // Listening on the event channel makes the plugin push the list of active conversation ids
        // into events, starting with an empty list.
        messenger.send("armi_flutter_dranebex/active_conversations", MethodCall("listen", null)) { events += it }
        waitFor { events.takeIf { it.isNotEmpty() } }
        assertEquals(emptyList<String>(), events.last())
        val id = startConversation()
        waitFor { events.takeIf { it.last() == listOf(id) } }
        // When the agent ends the conversation, its id drops out of the next list.
        server.agent(id, "end")
        waitFor { events.takeIf { it.last() == emptyList<String>() } }
    }

    @Test
    fun anyOtherMethodIsNotImplemented() {
        // showChat is not a method the plugin handles.
        assertEquals("notImplemented" to null, invoke("showChat"))
    }
}
