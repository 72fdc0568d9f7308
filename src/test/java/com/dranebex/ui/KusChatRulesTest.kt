package com.dranebex.ui

import android.os.Looper
import com.dranebex.core.listeners.PollerConfigProvider
import com.dranebex.core.models.KusInitialMessage
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChatAttachment
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusChatMessageDirection.AGENT
import com.dranebex.core.models.chat.KusChatMessageDirection.CUSTOMER
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusDeflectionMessageTemplate
import com.dranebex.core.models.chat.KusMessageAction
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.ui.model.KusDescribeAttributes
import com.dranebex.ui.model.KusSplitChatMessage
import com.dranebex.ui.model.KusUIChatMessageState
import com.dranebex.ui.model.KusUiChatMessageType.ATTACHMENT
import com.dranebex.ui.model.KusUiChatMessageType.IMAGE
import com.dranebex.ui.model.KusUiChatMessageType.KB_ARTICLE
import com.dranebex.ui.model.KusUiChatMessageType.TEXT
import com.dranebex.ui.poller.KusChatPoller
import com.dranebex.ui.repository.KusUiChatMessageRepositoryImpl
import com.dranebex.ui.repository.KusUiConversationRepositoryImpl
import com.dranebex.ui.repository.KusUiKbRepositoryImpl
import com.dranebex.ui.ui.chat.KusChatViewModel
import com.dranebex.ui.utils.KusNetworkMonitor
import java.lang.reflect.Proxy
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The chat's rules through the UI repository and view model, over a KusChatProvider whose answers
 * the test gives per method name (every call is recorded; unanswered calls give an Error).
 */
@RunWith(RobolectricTestRunner::class)
class KusChatRulesTest {
    private val calls = mutableListOf<Pair<String, List<Any?>>>()
    private val answers = mutableMapOf<String, (List<Any?>) -> Any?>()
    private val provider = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(KusChatProvider::class.java)) { _, method, args ->
        val arguments = args.orEmpty().filterNot { it is Continuation<*> }
        calls += method.name to arguments
        answers[method.name]?.invoke(arguments) ?: KusResult.Error(Exception("no answer")).takeIf { method.returnType != Void.TYPE }
    } as KusChatProvider
    private val repository = KusUiChatMessageRepositoryImpl(
        provider, KusUiConversationRepositoryImpl(provider, Dispatchers.Unconfined), Dispatchers.Unconfined
    )

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun parts(): List<KusSplitChatMessage> = runBlocking {
        idle()
        (repository.observeChatMessages("c1").value?.dataOrNull as List<*>).map { it as KusSplitChatMessage }
    }

    private fun message(id: String, createdAt: Long, timetoken: Long? = null) =
        KusChatMessage(id, body = id, direction = AGENT, createdAt = createdAt, timetoken = timetoken)

    private fun paging(vararg pages: List<Any>): (List<Any?>) -> Any {
        val queue = ArrayDeque(pages.toList())
        return { KusResult.Success(queue.removeFirst()) }
    }

    @Test
    fun messagesSplitIntoPartsInTimeOrderWithoutRepeats() = runBlocking {
        answers["fetchConversation"] = { KusResult.Success(KusConversation("c1")) }
        repository.fetchCurrentConversation("c1")
        val article = KusKbArticle("k1", "kb", "Reset a password", "reset", "en", "h1")
        val deflection = KusChatMessage(
            "m3", direction = AGENT, createdAt = 3000,
            template = KusDeflectionMessageTemplate("Try these", listOf(KusMessageAction("No", "no")), listOf(article))
        )
        val withImage = KusChatMessage("m1", body = "Look ![x](https://h/i.png) here", direction = CUSTOMER, createdAt = 1000)
            .apply { attachments = listOf(KusChatAttachment("a1", "f.pdf", "application/pdf", "https://h/f.pdf")) }

        assertTrue(repository.addOrIgnoreChatMessage("c1", deflection))
        assertTrue(repository.addOrIgnoreChatMessage("c1", withImage))
        assertTrue(repository.addOrIgnoreChatMessage("c1", message("m2", createdAt = 0).copy(importedAt = 2000)))
        assertTrue(repository.addOrIgnoreChatMessage("c1", withImage))
        assertFalse(repository.addOrIgnoreChatMessage("other", message("m4", 4000)))

        val parts = parts()
        assertEquals(
            listOf("m1_0" to "Look", "m1_1" to "https://h/i.png", "m1_2" to "here", "m1_3" to "f.pdf", "m2_0" to "m2", "m3_0" to "Try these", "m3_1" to "Reset a password"),
            parts.map { it.id to it.body }
        )
        assertEquals(listOf(TEXT, IMAGE, TEXT, ATTACHMENT, TEXT, TEXT, KB_ARTICLE), parts.map { it.type })
        assertEquals(article, parts.last().article)
    }

    @Test
    fun pagingGoesFromRealtimePagesToHistoryUntilDone() = runBlocking {
        answers["fetchInitialMessages"] = paging(listOf(message("p2", 2000, timetoken = 20)))
        answers["fetchLatestSurroundingPubnubMessages"] = paging(listOf(message("p1", 1000, timetoken = 10)), emptyList())
        answers["fetchHistoricalMessages"] = paging(listOf(message("h1", 500)), emptyList())

        repeat(6) { repository.fetchChatMessages("c1", refresh = it == 0) }

        assertEquals(
            listOf(
                "fetchInitialMessages" to listOf("c1"),
                "fetchLatestSurroundingPubnubMessages" to listOf("c1", 20L, 2000L, null),
                "fetchLatestSurroundingPubnubMessages" to listOf("c1", 10L, 1000L, null),
                "fetchHistoricalMessages" to listOf("c1", 1000L, null),
                "fetchHistoricalMessages" to listOf("c1", 500L, null)
            ),
            calls.filter { it.first.startsWith("fetch") }
        )
        assertEquals(listOf("h1_0", "p1_0", "p2_0"), parts().map { it.id })
    }

    @Test
    fun firstSendCreatesTheConversationAndAnswersItsCallback() {
        var answered: KusResult<KusConversation>? = null
        Dranebex.openNewConversationMap["new_7"] = { answered = it }
        val viewModel = KusChatViewModel(
            "new_7", "a1", "Billing", KusInitialMessage("Welcome", AGENT),
            KusDescribeAttributes(hashMapOf("plan" to "gold", "unset" to null)), provider, KusChatPoller(),
            PollerConfigProvider(), repository, KusUiKbRepositoryImpl(), KusNetworkMonitor(RuntimeEnvironment.getApplication())
        )
        viewModel.chatUiData.observeForever {}

        viewModel.sendMessage("Hi")
        idle()
        val failed = viewModel.chatUiData.value?.localMessages?.single()
        assertEquals(KusUIChatMessageState.FAILED to "Hi", failed?.state to failed?.text)
        assertTrue(answered is KusResult.Error)

        answers["createConversation"] = { KusResult.Success(KusConversation("c9") to mutableListOf(message("m9", 1))) }
        viewModel.retryMessage(failed!!)
        idle()
        assertEquals(
            listOf("Billing", listOf("Hi"), null, null, null, mapOf("plan" to "gold"), listOf("Welcome"), "a1"),
            calls.last { it.first == "createConversation" }.second
        )
        assertEquals("c9", answered?.dataOrNull?.id)
        assertNull(Dranebex.openNewConversationMap["new_7"])
        assertTrue(viewModel.chatUiData.value?.localMessages.isNullOrEmpty())

        answers["sendMessageWithAttachments"] = { KusResult.Success(message("m10", 2)) }
        viewModel.sendMessage("Again")
        idle()
        assertEquals("c9", calls.last { it.first == "sendMessageWithAttachments" }.second[3])
    }
}
