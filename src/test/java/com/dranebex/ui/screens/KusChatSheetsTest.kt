/*
 * Tests the end chat sheet and the satisfaction survey of an ended chat, each on a chat that the
 * @Before method opens until "Hello" shows. sheet() waits for the latest Robolectric dialog that
 * is showing and looks a view up in it, so it reaches whichever bottom sheet is on top. onServer()
 * reads a resource back from the stub with the customer's token, which lets each test check what
 * the screens stored.
 */
package com.dranebex.ui.screens

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.dranebex.core.call
import com.dranebex.core.waitFor
import com.dranebex.ui.R
import dranebex.stub.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** The end chat sheet, and the satisfaction survey of an ended chat with its sheets. */
class KusChatSheetsTest : ScreenTest() {
    private lateinit var id: String

    @Before
    fun openChat() {
        id = conversation("Order 42")
        init()
        open { openConversationWithId(id) {} }
        shown("Hello")
    }

    /** The view [viewId] of the bottom sheet on screen. */
    private fun <T : View> sheet(viewId: Int): T = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<T>(viewId) }

    private fun onServer(path: String) = Json.parse(server.call(path, token = token)) as Map<*, *>

    @Test
    fun endChatSheetEndsTheConversation() {
        view<View>(R.id.end_chat).performClick()
        outage {
            // The end fails at once, before the spinner's second is up: the sheet stays ready for another try.
            sheet<View>(R.id.end_chat).performClick()
            // 80 rounds of later(16) and a 10 ms sleep add up to 1280 ms in later steps and 800 ms
            // of real time, all within the outage.
            repeat(80) { later(16); Thread.sleep(10) }
        }
        // After the failure the button shows its own label again and the spinner is gone.
        assertEquals("End chat", sheet<TextView>(R.id.end_chat).text.toString())
        assertEquals(View.GONE, sheet<View>(R.id.loading_spinner).visibility)
        sheet<View>(R.id.end_chat).performClick()
        // The conversation is ended only on the second try, after the outage.
        waitFor { onServer("/c/v1/conversations/$id")["isConversationClosed"].takeIf { it == true } }
        shown("This chat has ended")
    }

    @Test
    fun satisfactionIsRatedAnsweredAndChangeable() {
        agent(id, "end")
        val satisfaction = (Json.parse(agent(id, "satisfaction")) as Map<*, *>)["id"]
        shown("How did we do?")
        click("5")
        shown("Was your question answered? *")
        val submit = sheet<View>(R.id.submit)
        // Submit stays disabled until the required question, marked "*", is answered.
        assertFalse(submit.isEnabled)
        click("Yes")
        click("Speed")
        views().filterIsInstance<EditText>().single { it.id == R.id.et_answer }.setText("Quick")
        waitFor { submit.isEnabled.takeIf { it } }
        submit.performClick()
        shown("Thank you for your feedback!")
        // The rating is compared as a BigDecimal because that is how the parsed JSON holds the
        // number.
        assertEquals(
            mapOf("rating" to 5.toBigDecimal(), "answers" to listOf("q_comment" to "Quick", "q_resolved" to "yes", "q_liked" to "speed").map { (q, v) -> mapOf("id" to q, "values" to listOf(v)) }),
            onServer("/c/v1/satisfaction/$satisfaction")["response"]
        )
        click("Done")

        click("Change feedback")
        shown("Was your question answered? *")
        // When feedback is changed, the survey shows the given answers without Submit, and its
        // choices are disabled.
        waitUi { sheet<View>(R.id.submit).visibility.takeIf { it == View.GONE } }
        waitUi { (shown("Yes") as CompoundButton).isEnabled.takeIf { !it } }
    }
}
