/*
 * Drives KusChatViewModel against FakeChatProvider. Its answers map sets what each named provider
 * call returns, and its calls list records each call's name and arguments. A call with no answer
 * set comes back as an error, as the first step of both tests shows. The repositories run on
 * Dispatchers.Unconfined and idle drains the main looper, so after idle each send or fetch has
 * finished and the LiveData holds its result.
 */
package com.dranebex.ui.ui.chat

import android.os.Looper
import com.dranebex.core.listeners.PollerConfigProvider
import com.dranebex.core.models.KusInitialMessage
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusChatMessageDirection.AGENT
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.ui.Dranebex
import com.dranebex.ui.model.KusDescribeAttributes
import com.dranebex.ui.model.KusUIChatMessageState
import com.dranebex.ui.poller.KusChatPoller
import com.dranebex.ui.repository.FakeChatProvider
import com.dranebex.ui.repository.KusUiChatMessageRepositoryImpl
import com.dranebex.ui.repository.KusUiConversationRepositoryImpl
import com.dranebex.ui.repository.KusUiKbRepositoryImpl
import com.dranebex.ui.utils.KusNetworkMonitor
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KusChatViewModelTest {
    private val fake = FakeChatProvider()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Every repository shares fake.provider, so all of their calls land in fake.calls.
     */
    private fun chatViewModel(
        id: String, assistantId: String? = null, title: String? = null,
        message: KusInitialMessage? = null, attributes: KusDescribeAttributes? = null,
    ) = KusChatViewModel(
        id, assistantId, title, message, attributes, fake.provider, KusChatPoller(), PollerConfigProvider(),
        KusUiChatMessageRepositoryImpl(
            fake.provider, KusUiConversationRepositoryImpl(fake.provider, Dispatchers.Unconfined), Dispatchers.Unconfined
        ),
        KusUiKbRepositoryImpl(), KusNetworkMonitor(RuntimeEnvironment.getApplication())
    )

    @Test
    fun firstSendCreatesTheConversationAndAnswersItsCallback() {
        var answered: KusResult<KusConversation>? = null
        // The callback that a new conversation answers is keyed by the view model's temporary id,
        // new_7.
        Dranebex.openNewConversationMap["new_7"] = { answered = it }
        val viewModel = chatViewModel(
            "new_7", "a1", "Billing", KusInitialMessage("Welcome", AGENT),
            KusDescribeAttributes(hashMapOf("plan" to "gold", "unset" to null))
        )
        // An observer keeps chatUiData active so that its value updates.
        viewModel.chatUiData.observeForever {}

        viewModel.sendMessage("Hi")
        idle()
        // With no createConversation answer set, the send fails: the message stays as the single
        // local message, marked FAILED, and the callback gets an Error.
        val failed = viewModel.chatUiData.value?.localMessages?.single()
        assertEquals(KusUIChatMessageState.FAILED to "Hi", failed?.state to failed?.text)
        assertTrue(answered is KusResult.Error)

        fake.answers["createConversation"] = {
            KusResult.Success(KusConversation("c9") to mutableListOf(KusChatMessage("m9", "Hi", AGENT, createdAt = 1)))
        }
        viewModel.retryMessage(failed!!)
        idle()
        // The arguments, in order, are the title, the sent texts, three unset values, the
        // attributes without the null-valued unset key, the initial message's text and the
        // assistant id.
        assertEquals(
            listOf("Billing", listOf("Hi"), null, null, null, mapOf("plan" to "gold"), listOf("Welcome"), "a1"),
            fake.calls.last { it.first == "createConversation" }.second
        )
        assertEquals("c9", answered?.dataOrNull?.id)
        // Once the callback is answered, it is removed from the map.
        assertNull(Dranebex.openNewConversationMap["new_7"])
        assertTrue(viewModel.chatUiData.value?.localMessages.isNullOrEmpty())

        fake.answers["sendMessageWithAttachments"] = { KusResult.Success(KusChatMessage("m10", "Again", AGENT, createdAt = 2)) }
        viewModel.sendMessage("Again")
        idle()
        // A later send goes to the created conversation, so argument 3 is c9 rather than new_7.
        assertEquals("c9", fake.calls.last { it.first == "sendMessageWithAttachments" }.second[3])
    }

    @Test
    fun retryFetchesAConversationThatFailedToLoad() {
        val viewModel = chatViewModel("c1")
        viewModel.conversation.observeForever {}
        idle()
        // With no fetchConversation answer set, the first load fails.
        assertTrue(viewModel.conversation.value is KusResult.Error)

        fake.answers["fetchConversation"] = { KusResult.Success(KusConversation("c1")) }
        viewModel.retryFetchConversation("c1")
        idle()
        assertEquals("c1", viewModel.conversation.value?.dataOrNull?.id)
    }
}
