/*
 * Drives the chat history screen through ScreenTest against the stub server, checking conversation
 * rows with their title, preview, unread count and time. It also covers opening a conversation,
 * the empty state and its new conversation button, the option that hides that button, and paging.
 * Conversations are created on the server, mostly before init(), and openHistory() opens the
 * history view and waits until KusChatHistoryFragment is on top. The paging test relies on a first
 * page of 100 rows, with the 101st row coming only from the next page.
 */
package com.dranebex.ui.screens

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranebex.core.call
import com.dranebex.core.models.KusPreferredView
import com.dranebex.core.waitFor
import com.dranebex.ui.R
import dranebex.stub.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The conversation list as the chat history screen shows it. */
class KusChatHistoryScreenTest : ScreenTest() {

    private fun openHistory() {
        // The wait for the fragment is needed because the screen comes up asynchronously after
        // open.
        open { open(KusPreferredView.CHAT_HISTORY) }
        waitFor { activity.topScreen().takeIf { it == "KusChatHistoryFragment" } }
    }

    @Test
    fun listsConversationsAndOpensOne() {
        val id = conversation("Order 42")
        init()
        openHistory()
        // Before any agent has replied, the row title is "Stub Support". After the agent's message
        // it becomes "Ada", with one unread message.
        assertEquals(listOf("Stub Support"), texts(R.id.tv_conversation_title))
        agent(id, "messages", mapOf("body" to "Your order shipped"))
        shown("Your order shipped")
        assertEquals(listOf("Ada"), texts(R.id.tv_conversation_title))
        assertEquals(listOf("1"), texts(R.id.unread_count_bubble))
        assertEquals(listOf("Just now"), texts(R.id.tv_timestamp))
        click("Your order shipped")
        waitFor { activity.topScreen().takeIf { it == "KusChatFragment" } }
        shown("Hello")
    }

    @Test
    fun rowsPreviewTheLastMessageTheServerHolds() {
        conversation("Invoice", "Invoice 7781 resent")
        val claim = conversation("Claim")
        // The customer sends a message with only an attachment, using its own token.
        server.call("/c/v1/conversations/$claim/messages", Json.write(mapOf("attachmentIds" to listOf("photo1"))), token)
        // Created last, this conversation is the newest, so its row comes first.
        agent(conversation("Label"), "messages", mapOf("attachmentIds" to listOf("label1")))
        init()
        openHistory()
        // Newest first: the agent's attachment has no text of its own, the customer's has; the third row is further down.
        assertEquals(setOf("-", "You sent an attachment"), texts(R.id.tv_conversation_message, 2).toSet())
        view<RecyclerView>(R.id.rv_conversation).scrollToPosition(2)
        shown("Invoice 7781 resent")
    }

    @Test
    fun emptyHistoryOffersANewConversation() {
        openHistory()
        // On the empty list btn_new_conversation becomes GONE, while a view with the text "New
        // conversation" stays available for the click below.
        waitUi { activity.findViewById<View>(R.id.btn_new_conversation).visibility.takeIf { it == View.GONE } }
        click("New conversation")
        waitFor { activity.topScreen().takeIf { it == "KusChatFragment" } }
    }

    @Test
    fun optionHidesTheNewConversationButtons() {
        init { setHideNewConversationButton(true) }
        conversation("Order 42")
        openHistory()
        // The titles are read first, so the list is there before the button's visibility is
        // checked.
        texts(R.id.tv_conversation_title)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btn_new_conversation).visibility)
    }

    @Test
    fun refreshesAndLoadsTheNextPage() {
        // 101 conversations give a first page of 100 rows and leave exactly one for the next page.
        repeat(101) { server.call("/c/v1/conversations", Json.write(mapOf("title" to "Order $it", "brandId" to "brand1")), token) }
        openHistory()
        val list = view<RecyclerView>(R.id.rv_conversation)
        waitFor { list.adapter!!.itemCount.takeIf { it == 100 } }
        list.scrollToPosition(99)
        // Scrolling past the last of the 100 rows is what asks for the next page.
        list.smoothScrollBy(0, 1000)
        waitUi { list.adapter!!.itemCount.takeIf { it == 101 } }
        // The page is appended below the rows the customer scrolled to, and the list stays there.
        later(100)
        assertTrue((list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() > 0)

        // A refresh shows the first page anew, the new conversation in it, without the rows of the page after it.
        conversation("Order 101")
        pull(R.id.conversation_list_swipe_refresh)
        // 102 conversations now exist, but the refresh keeps only the 100 of the first page.
        waitUi { list.adapter!!.itemCount.takeIf { it == 100 } }
    }
}
