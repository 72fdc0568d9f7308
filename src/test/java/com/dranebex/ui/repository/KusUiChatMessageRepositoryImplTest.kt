/*
 * Tests KusUiChatMessageRepositoryImpl against FakeChatProvider, whose recorded calls and
 * per-method answers stand in for the backend. Both repositories run on Dispatchers.Unconfined, so
 * their coroutines run inside each call and their results are ready when it returns. What
 * observers see is read through posted(), after the main looper has been idled. The tests cover
 * splitting messages into typed parts in time order, keeping a satisfaction that arrives during a
 * split, placing images from an HTML body, and paging from realtime pages into history.
 */
package com.dranebex.ui.repository

import android.os.Looper
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChatAttachment
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusChatMessageDirection.AGENT
import com.dranebex.core.models.chat.KusChatMessageDirection.CUSTOMER
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusDeflectionMessageTemplate
import com.dranebex.core.models.chat.KusMessageAction
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.ui.model.KusSplitChatMessage
import com.dranebex.ui.model.KusUiChatMessageType.ATTACHMENT
import com.dranebex.ui.model.KusUiChatMessageType.IMAGE
import com.dranebex.ui.model.KusUiChatMessageType.KB_ARTICLE
import com.dranebex.ui.model.KusUiChatMessageType.TEXT
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KusUiChatMessageRepositoryImplTest {
    /**
     * One fake serves both the message repository and the conversation repository it is given, so
     * answers set in a test reach both.
     */
    private val fake = FakeChatProvider()
    private val repository = KusUiChatMessageRepositoryImpl(
        fake.provider, KusUiConversationRepositoryImpl(fake.provider, Dispatchers.Unconfined), Dispatchers.Unconfined
    )

    /** The list the repository posted last, as its observers get it. */
    private fun posted(): List<*> = runBlocking {
        shadowOf(Looper.getMainLooper()).idle()
        repository.observeChatMessages("c1").value?.dataOrNull as List<*>
    }

    private fun parts(): List<KusSplitChatMessage> = posted().map { it as KusSplitChatMessage }

    /**
     * The body is set to the id, so a plain message splits into one part whose body equals its id,
     * for example "m2_0" with body "m2".
     */
    private fun message(id: String, createdAt: Long, timetoken: Long? = null) =
        KusChatMessage(id, body = id, direction = AGENT, createdAt = createdAt, timetoken = timetoken)

    @Test
    fun messagesSplitIntoPartsInTimeOrderWithoutRepeats() = runBlocking {
        fake.answers["fetchConversation"] = { KusResult.Success(KusConversation("c1")) }
        repository.fetchCurrentConversation("c1")
        val article = KusKbArticle("k1", "kb", "Reset a password", "reset", "en", "h1")
        // The deflection template gives two parts: its body text first ("m3_0"), then one
        // KB_ARTICLE part for the article ("m3_1").
        val deflection = KusChatMessage(
            "m3", direction = AGENT, createdAt = 3000,
            template = KusDeflectionMessageTemplate("Try these", listOf(KusMessageAction("No", "no")), listOf(article))
        )
        // The markdown image splits the body into text, image and text parts, "Look", the URL and
        // "here". The attachment adds a fourth part, "m1_3", named f.pdf.
        val withImage = KusChatMessage("m1", body = "Look ![x](https://h/i.png) here", direction = CUSTOMER, createdAt = 1000)
            .apply { attachments = listOf(KusChatAttachment("a1", "f.pdf", "application/pdf", "https://h/f.pdf")) }

        assertTrue(repository.addOrIgnoreChatMessage("c1", deflection))
        val firstPosted = posted()
        assertTrue(repository.addOrIgnoreChatMessage("c1", withImage))
        // createdAt is 0, but the part lands between m1 at 1000 and m3 at 3000, so the order
        // follows importedAt (2000) here.
        assertTrue(repository.addOrIgnoreChatMessage("c1", message("m2", createdAt = 0).copy(importedAt = 2000)))
        // Adding the same message again still returns true, yet the part list below holds m1's
        // parts only once.
        assertTrue(repository.addOrIgnoreChatMessage("c1", withImage))
        assertFalse(repository.addOrIgnoreChatMessage("other", message("m4", 4000)))

        val parts = parts()
        assertEquals(
            listOf(
                "m1_0" to "Look", "m1_1" to "https://h/i.png", "m1_2" to "here", "m1_3" to "f.pdf",
                "m2_0" to "m2", "m3_0" to "Try these", "m3_1" to "Reset a password"
            ),
            parts.map { it.id to it.body }
        )
        assertEquals(listOf(TEXT, IMAGE, TEXT, ATTACHMENT, TEXT, TEXT, KB_ARTICLE), parts.map { it.type })
        assertEquals(article, parts.last().article)
        // What observers got before stays as it was posted.
        assertEquals(listOf("m3_0", "m3_1"), firstPosted.map { (it as KusSplitChatMessage).id })
    }

    @Test
    fun aSatisfactionArrivingWhileAMessageIsSplitIsKept() = runBlocking {
        fake.answers["fetchConversation"] = { KusResult.Success(KusConversation("c1")) }
        repository.fetchCurrentConversation("c1")
        // The answer to getChatSettings removes itself and calls onSatisfactionReceived from
        // inside the split, so the satisfaction arrives in the middle of adding m1.
        val satisfaction = KusSatisfaction("s1", "c1")
        // The message's part asks for the team as its sender; the satisfaction arrives meanwhile.
        fake.answers["getChatSettings"] = {
            fake.answers.remove("getChatSettings")
            runBlocking { repository.onSatisfactionReceived("c1", satisfaction) }
            KusResult.Error(Exception("no settings"))
        }
        repository.addOrIgnoreChatMessage("c1", message("m1", 1000))
        // Both the part from the split and the satisfaction survive, with the satisfaction after
        // m1_0.
        assertEquals(listOf("m1_0", satisfaction), posted().map { (it as? KusSplitChatMessage)?.id ?: it })
    }

    @Test
    fun aLongHtmlBodyTakesEachBlocksImageAndShowsTheAttachmentsItLeavesOut() = runBlocking {
        val body = """<p>Your label is ready</p><p><img alt="label" src="https://h/label.png"/></p><p><img></p>""" +
            "<p>Print it</p><p>Thanks</p><p>Bye</p>"
        val message = KusChatMessage("m5", body = body, direction = AGENT, createdAt = 5000).apply {
            attachments = listOf(
                KusChatAttachment("a1", "label.png", "image/png", "https://h/label.png"),
                KusChatAttachment("a2", "receipt.png", "image/png", "https://h/receipt.png"),
            )
        }
        // splitMessages is called directly and returns the parts without posting them.
        val parts = repository.splitMessages(message)
        // 14 tags: the attachment missing from the body comes first, then each block, the tag without a URL taking the next attachment.
        assertEquals("m5_14" to "https://h/receipt.png", parts.first().let { it.id to it.body })
        // The second and third entries show that the img with a src keeps its URL and the bare img
        // takes receipt.png. The text blocks carry no image.
        assertEquals(
            listOf(null, "https://h/label.png", "https://h/receipt.png", null, null, null, null),
            parts.drop(1).map { it.imageUrl }
        )
    }

    @Test
    fun pagingGoesFromRealtimePagesToHistoryUntilDone() = runBlocking {
        // Each fake.pages queue answers successive calls in order, and an empty list ends that
        // source.
        fake.answers["fetchInitialMessages"] = fake.pages(listOf(message("p2", 2000, timetoken = 20)))
        fake.answers["fetchLatestSurroundingPubnubMessages"] = fake.pages(listOf(message("p1", 1000, timetoken = 10)), emptyList())
        fake.answers["fetchHistoricalMessages"] = fake.pages(listOf(message("h1", 500)), emptyList())

        // Trace: the refresh loads p2 (tt 20, 2000), so the realtime pages ask around 20/2000 and
        // get p1, then ask around 10/1000 and get nothing. History then starts at 1000 and gets
        // h1, then asks at 500 and gets nothing. The sixth call fetches nothing more, so five
        // fetch calls are recorded.
        repeat(6) { repository.fetchChatMessages("c1", refresh = it == 0) }

        assertEquals(
            listOf(
                "fetchInitialMessages" to listOf("c1"),
                "fetchLatestSurroundingPubnubMessages" to listOf("c1", 20L, 2000L, null),
                "fetchLatestSurroundingPubnubMessages" to listOf("c1", 10L, 1000L, null),
                "fetchHistoricalMessages" to listOf("c1", 1000L, null),
                "fetchHistoricalMessages" to listOf("c1", 500L, null)
            ),
            fake.calls.filter { it.first.startsWith("fetch") }
        )
        // Parts from all three sources end up in one list, oldest first.
        assertEquals(listOf("h1_0", "p1_0", "p2_0"), parts().map { it.id })
    }
}
