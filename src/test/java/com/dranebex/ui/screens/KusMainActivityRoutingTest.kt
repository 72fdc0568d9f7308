/*
 * screenOf opens each screen through ScreenTest.open, which first puts any earlier screen in the
 * background, so one test can open several screens in turn. The disabled and error cases change
 * the server settings or the key before they open the screen.
 */
package com.dranebex.ui.screens

import android.view.View
import com.dranebex.core.apiKey
import com.dranebex.core.models.KusPreferredView
import com.dranebex.core.models.KusPreferredView.CHAT_HISTORY
import com.dranebex.core.models.KusPreferredView.CHAT_ONLY
import com.dranebex.core.models.KusPreferredView.DEFAULT
import com.dranebex.core.models.KusPreferredView.KB_ONLY
import com.dranebex.core.models.KusPreferredView.KNOWLEDGE_BASE_HOME
import com.dranebex.core.waitFor
import com.dranebex.ui.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** Which screen KusMainActivity opens, and its KB / chat tabs with the unread badge. */
class KusMainActivityRoutingTest : ScreenTest() {

    /**
     * Waits until topScreen names a fragment, then pairs that name with whether the bottom bar is
     * visible. For example, KB_ONLY gives (KusKbRootCategoryFragment, false).
     */
    private fun screenOf(view: KusPreferredView): Pair<String, Boolean> {
        open { open(view) }
        val screen = waitFor { activity.topScreen() }
        return screen to (activity.findViewById<View>(R.id.kus_bottom_navigation_view).visibility == View.VISIBLE)
    }

    @Test
    fun eachPreferredViewOpensItsHome() {
        // DEFAULT and CHAT_HISTORY both land on chat history with the bar, while CHAT_ONLY and
        // KB_ONLY show their home without it.
        assertEquals(
            listOf(
                "KusChatHistoryFragment" to true, "KusChatHistoryFragment" to true, "KusChatHistoryFragment" to false,
                "KusKbRootCategoryFragment" to true, "KusKbRootCategoryFragment" to false,
            ),
            listOf(DEFAULT, CHAT_HISTORY, CHAT_ONLY, KNOWLEDGE_BASE_HOME, KB_ONLY).map(::screenOf)
        )
    }

    @Test
    fun disabledChatShowsTheDisabledScreen() {
        // Replaces the server with one whose chat is disabled and runs init again before the
        // screen opens.
        startServer(mapOf("enabled" to false))
        assertEquals("KusDisabledFragment" to false, screenOf(CHAT_HISTORY))
        shown("Chat is not available right now.")
    }

    @Test
    fun missingPropertyShowsTheErrorScreen() {
        // This key's JSON lacks the orgId that the default key carries.
        init(key = apiKey("""{"orgName":"stub"}"""))
        assertEquals("KusErrorFragment" to false, screenOf(CHAT_HISTORY))
        shown("Support cannot open: apiKey is not set.")
    }

    @Test
    fun tabsSwitchAndTheBadgeFollowsUnreadMessages() {
        val id = conversation("Order 42")
        init()
        screenOf(KNOWLEDGE_BASE_HOME)
        val tabs = activity.findViewById<BottomNavigationView>(R.id.kus_bottom_navigation_view)
        // The badge exists from the start (the !! would throw otherwise) and stays hidden while
        // the only message is the customer's.
        assertFalse(tabs.getBadge(R.id.kus_chat_nav_graph)!!.isVisible)
        agent(id, "messages", mapOf("body" to "Your order shipped"))
        // The agent's message turns the badge on.
        waitFor { tabs.getBadge(R.id.kus_chat_nav_graph)!!.isVisible.takeIf { it } }

        click("Chat")
        waitFor { activity.topScreen().takeIf { it == "KusChatHistoryFragment" } }
        // The tab's screen ends above the bar: the whole "New conversation" button shows.
        val button = view<View>(R.id.btn_new_conversation)
        // getLocationInWindow fills x and y into the array, and index 1 is the y of the view's top
        // in its window.
        val top = { v: View -> IntArray(2).also(v::getLocationInWindow)[1] }
        waitUi { (top(button) + button.height <= top(tabs)).takeIf { it } }
        // Clicks the row showing Ada. The badge then hides, and the bar is GONE while that screen
        // shows.
        click("Ada")
        waitFor { tabs.getBadge(R.id.kus_chat_nav_graph)!!.isVisible.takeIf { !it } }
        assertEquals(View.GONE, tabs.visibility)
        // Goes back to chat history, where the Help tab leads to the KB home and the bar shows
        // again.
        activity.onBackPressedDispatcher.onBackPressed()
        click("Help")
        waitFor { activity.topScreen().takeIf { it == "KusKbRootCategoryFragment" } }
        assertEquals(View.VISIBLE, tabs.visibility)
    }
}
