/*
 * Drives the chat screen through ScreenTest, with the stub server playing the agent on a
 * conversation that starts with the customer's "Hello". Tests cover paging older messages, sending
 * text and documents, typing in both directions, template replies (quick replies, multi-level
 * list, deflection), the end, merge and delete events, retry after an outage, the offline banner,
 * the new messages divider and recovery after a failed reload. openChat() must run first, because
 * it sets id and waits until the last row shows. rows() reads the texts of both sides from the
 * adapter's current list, whether or not a row is on screen.
 */
package com.dranebex.ui.screens

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dranebex.core.call
import com.dranebex.core.waitFor
import com.dranebex.ui.KusUiServiceLocator
import com.dranebex.ui.R
import com.dranebex.ui.model.KusUIChatMessage
import dranebex.stub.Json
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The chat screen on a conversation of the customer, with the stub acting as the agent. */
class KusChatScreenTest : ScreenTest() {
    /**
     * This is set by openChat(), which every test calls before using id.
     */
    private lateinit var id: String

    /** A conversation made before the app starts (with [agentMessages] after the customer's "Hello"), opened on the chat screen. */
    private fun openChat(agentMessages: List<String> = emptyList()) {
        id = conversation("Order 42")
        agentMessages.forEach { agentSays(it) }
        init()
        open { openConversationWithId(id) {} }
        waitFor { activity.topScreen().takeIf { it == "KusChatFragment" } }
        // With no agent messages, the last row to wait for is the customer's "Hello".
        waitFor { rows().takeIf { it.lastOrNull() == agentMessages.lastOrNull() ?: "Hello" } }
    }

    private fun agentSays(body: String, template: Map<String, Any?>? = null) = agent(id, "messages", mapOf("body" to body, "template" to template))

    private fun type(text: String) = view<EditText>(R.id.et_message).setText(text)

    private fun say(text: String) {
        type(text)
        view<View>(R.id.btn_send).performClick()
    }

    /** Waits for the customer's message [text] to reach the server. */
    private fun onServer(text: String) = waitFor { serverMessages(id).lastOrNull { it["direction"] == "CUSTOMER" && it["body"] == text } }

    /**
     * This getter looks the view up on each read, so it follows the activity that is current.
     */
    private val chat get() = view<RecyclerView>(R.id.rv_chat)

    /** The texts of the chat's rows, shown or not. */
    private fun rows() = (chat.adapter as ListAdapter<*, *>).currentList.mapNotNull {
        (it as? KusUIChatMessage.SelfChatMessage)?.text ?: (it as? KusUIChatMessage.OtherChatMessage)?.text
    }

    @Test
    fun loadsTheNewestMessagesThenOlderOnPull() {
        // Of 101 messages (Hello plus 100 updates), the first load shows the 100 newest.
        openChat((1..100).map { "Update $it" })
        assertEquals(100, rows().size)
        chat.scrollToPosition(0)
        later(100)
        pull(R.id.chat_swiperefresh)
        // A pull at the top brings in the one older message, so "Hello" becomes the first of 101
        // rows.
        assertEquals("Hello", waitFor { rows().takeIf { it.size == 101 } }.first())
    }

    @Test
    fun sendsTextAndShowsIt() {
        openChat()
        say("Where is my parcel?")
        onServer("Where is my parcel?")
        shown("Where is my parcel?")
        // Sending clears the input field.
        assertEquals("", view<EditText>(R.id.et_message).text.toString())
    }

    @Test
    fun sendsThePickedDocument() {
        openChat()
        val document = Uri.parse("content://com.example.files/receipt.pdf")
        // The document's bytes are registered with the content resolver, so the app can read this
        // URI after it is picked.
        shadowOf(app.contentResolver).registerInputStream(document, "%PDF receipt".byteInputStream())
        view<View>(R.id.btn_attach).performClick()
        val picker = waitFor { shadowOf(activity).nextStartedActivityForResult }
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        // This hands the picker's result to the activity as if the user had chosen the document.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(document))
        val sent = waitFor { serverMessages(id).lastOrNull { it["attachmentIds"] != null } }
        val attachment = (sent["attachmentIds"] as List<*>).single()
        // The uploaded attachment's content on the server must match the bytes registered above.
        assertEquals("%PDF receipt", server.call("/c/v1/attachments/$attachment/content"))
    }

    @Test
    fun showsAgentMessagesAndTypingBothWays() {
        openChat()
        agent(id, "typing", mapOf("status" to "USER_TYPING_STARTED"))
        shown("Typing…")
        agentSays("Let me check")
        shown("Let me check")

        type("Wh")
        // The test subscribes to the conversation's shared channel as agent1, with a token from
        // the stub, to see what the customer's side publishes.
        val agentToken = server.realtime.issueToken("agent1", 60_000)
        waitFor {
            val events = (Json.parse(server.call("/v2/subscribe/sub/$id-shared/0?tt=1&uuid=agent1&auth=$agentToken")) as Map<*, *>)["m"] as List<*>
            // Typing "Wh" in the field must publish a CUST_TYPING_STARTED event.
            events.map { (it as Map<*, *>)["d"] }.takeIf { "CUST_TYPING_STARTED" in it }
        }
    }

    @Test
    fun quickReplySendsTheChosenAnswer() {
        openChat()
        agentSays("Pick one", mapOf("templateType" to "quick_replies", "body" to "Pick one", "actions" to listOf(
            mapOf("displayText" to "Track my order", "value" to "track"), mapOf("displayText" to "Return an item", "value" to "return"),
        )))
        // The tap on the reply's display text must send that same text as a customer message.
        click("Return an item")
        onServer("Return an item")
    }

    @Test
    fun multiLevelListIsChosenInItsSheet() {
        openChat()
        val late = mapOf("id" to "late", "displayName" to "Late order")
        val tree = mapOf("id" to "root", "displayName" to "Topics", "children" to listOf(
            mapOf("id" to "orders", "displayName" to "Orders", "children" to listOf(late)), mapOf("id" to "other", "displayName" to "Other"),
        ))
        agentSays("What is it about?", mapOf("templateType" to "mll", "body" to "What is it about?", "actions" to mapOf("tree" to tree)))
        click("Orders")
        // While the list's sheet is open on the second level, the message field is disabled.
        waitUi { view<EditText>(R.id.et_message).isEnabled.takeIf { !it } }
        click("Late order")
        onServer("Late order")
        // After the leaf is chosen and sent, the field is enabled again.
        waitFor { view<EditText>(R.id.et_message).isEnabled.takeIf { it } }
    }

    @Test
    fun deflectedArticleOpensOnTap() {
        openChat()
        // The article comes from the stub's kb1, so the deflection carries the same data the
        // server serves.
        val article = Json.parse(server.call("/p/v1/kb/kb1/articles/art_returns?lang=en_us"))
        agentSays("These may help", mapOf("templateType" to "deflection", "body" to "These may help", "actions" to emptyList<Any>(), "articles" to listOf(article)))
        click("Returning an item")
        waitFor { activity.topScreen().takeIf { it == "KusArticleFragment" } }
    }

    @Test
    fun endedChatTakesNoMoreInput() {
        openChat()
        agent(id, "end")
        shown("This chat has ended")
        waitUi { activity.findViewById<View>(R.id.input_view).visibility.takeIf { it == View.GONE } }
        shown("New conversation")
    }

    @Test
    fun mergedChatOpensTheOtherConversation() {
        openChat()
        val target = conversation("Order 42, continued")
        agent(id, "merge", mapOf("targetId" to target))
        shown("This conversation continues in another one")
        click("Open conversation")
        // The merge button starts an activity whose extra names the target conversation.
        assertEquals(target, waitFor { shadowOf(app).nextStartedActivity }.getStringExtra("openConversationWithId"))
    }

    @Test
    fun deletedChatOffersANewOne() {
        openChat()
        agent(id, "delete")
        shown("This conversation was deleted")
        waitUi { activity.findViewById<View>(R.id.input_view).visibility.takeIf { it == View.GONE } }
    }

    @Test
    fun failedMessageIsSentOnRetry() {
        openChat()
        // The message is sent while the server is down, so it shows as failed. The retry below
        // runs after the outage ends.
        outage {
            say("Still there?")
            shown("Not sent. Tap to retry")
        }
        click("Not sent. Tap to retry")
        onServer("Still there?")
        shown("Still there?")
    }

    @Test
    fun offlineBannerFollowsTheNetwork() {
        openChat()
        assertFalse(showing("You are offline"))
        setInternet(false)
        shown("You are offline")
        setInternet(true)
        // The banner's absence is polled, because it goes away asynchronously after the network
        // returns.
        waitFor { (!showing("You are offline")).takeIf { it } }
    }

    @Test
    fun newMessagesButtonScrollsDown() {
        openChat((1..30).map { "Update $it" })
        chat.smoothScrollToPosition(0)
        // This scrolls the chat away from the bottom, so the next agent message counts as unseen.
        later(2000)
        agentSays("Anything else?")
        // The divider stands between the last message seen and the new one.
        val rows = waitFor { (chat.adapter as ListAdapter<*, *>).currentList.takeIf { l -> l.any { it is KusUIChatMessage.KusChatEvent } } }
        val divider = rows.indexOfFirst { it is KusUIChatMessage.KusChatEvent }
        assertEquals(listOf("Update 30", "Anything else?"), listOf(rows[divider - 1], rows[divider + 1]).map { (it as KusUIChatMessage.OtherChatMessage).text })
        // The button scrolls down, and the new message shows again.
        shown("New messages").performClick()
        later(2000)
        shown("Anything else?")
    }

    @Test
    fun aMessageAfterAFailedReloadShows() {
        openChat((1..40).map { "Update $it" })
        chat.smoothScrollToPosition(0)
        later(2000)
        // A reload that fails (here on an id the server doesn't know) leaves the repository's list empty.
        runBlocking { KusUiServiceLocator.provideChatMessageRepository().fetchChatMessages("gone", true) }
        shown("Could not load the messages")
        agentSays("Your parcel is back in stock")
        shown("Your parcel is back in stock")
    }
}
