/*
 * Checks that an open chat, through KusChatViewModel with its poller registered, reloads the
 * conversation on the interval the stub server sends, and so picks up an agent message that
 * realtime never delivered. Once the poller is unregistered, the reloads stop. The test moves the
 * Robolectric main looper by hand in 100 ms steps and stamps each successful conversation load
 * with that looper's uptime, so the gaps between loads are measured in looper time. The finally
 * block puts the shared poll interval back to 0 and stops the server, because the service locators
 * outlive this test.
 */
package com.dranebex.ui.poller

import android.os.Looper
import android.os.SystemClock
import com.dranebex.core.KusServiceLocator
import com.dranebex.core.models.KusResult
import com.dranebex.core.stopCore
import com.dranebex.core.waitFor
import com.dranebex.ui.KusUiServiceLocator
import com.dranebex.ui.agent
import com.dranebex.ui.model.KusUIChatMessage.OtherChatMessage
import com.dranebex.ui.startConversation
import com.dranebex.ui.startDranebex
import com.dranebex.ui.ui.chat.KusChatViewModel
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class KusChatPollerTest {
    @Test
    fun anOpenChatPollsOnTheIntervalTheServerSendsAndGetsWhatRealtimeMissedUntilItCloses() {
        val server = startDranebex()
        try {
            val id = startConversation()
            // The poll interval comes from the server, so 1_000 here is the gap each later load
            // must keep.
            server.chat.pollerMillis = 1_000
            val app = RuntimeEnvironment.getApplication()
            val viewModel = with(KusUiServiceLocator) {
                KusChatViewModel(
                    id, null, null, null, null, chatProvider(), chatPoller(), pollingConfigProvider(), provideChatMessageRepository(),
                    provideKbRepository(), provideNetworkMonitor(app)
                )
            }
            // When (on the main looper's clock) each load of the conversation came.
            val loads = mutableListOf<Long>()
            viewModel.conversation.observeForever { if (it is KusResult.Success) loads += SystemClock.uptimeMillis() }
            // An empty observer keeps chatUiData active, so its value is computed and can be read
            // below.
            viewModel.chatUiData.observeForever {}
            viewModel.registerPoller()
            // Waits until the first load has produced messages, so realtime is detached only after
            // the chat shows its opening state.
            waitFor { viewModel.chatUiData.value?.chatMessages }

            // The realtime clients miss the agent's message; the clock moves on in steps of 100 ms.
            KusServiceLocator.pubnubService._pubnubConvo.removeListener(KusServiceLocator.providePubNubListener(app))
            server.agent(id, "messages", """{"body":"missed by realtime"}""")
            val main = shadowOf(Looper.getMainLooper())
            // Each try idles the main looper for 100 ms and then checks done(). Any failure of
            // waitFor, such as done() never holding within millis, comes back as false.
            fun advancedUntil(millis: Long = 15_000, done: () -> Boolean) =
                runCatching { waitFor(millis) { main.idleFor(Duration.ofMillis(100)); true.takeIf { done() } } }.isSuccess
            // More than three loads are needed so that at least two gaps remain after the first
            // one is dropped below.
            assertTrue(advancedUntil {
                loads.size > 3 && viewModel.chatUiData.value?.chatMessages.orEmpty().any { (it as? OtherChatMessage)?.text == "missed by realtime" }
            })
            // The first gap is skipped because it runs from the initial load to the first poll,
            // which need not be a full interval. For example, loads at 0, 300, 1300 and 2300 give
            // gaps of 300, 1000 and 1000, and only the last two are checked.
            assertTrue("loads at $loads", loads.zipWithNext { a, b -> b - a }.drop(1).all { it >= 1_000 })

            viewModel.unregisterPoller()
            val polled = loads.size
            // A reload within 500 ms of unregistering would make advancedUntil return true and
            // fail this check.
            assertFalse(advancedUntil(500) { loads.size > polled })
        } finally {
            // This sits in finally so the shared interval is reset even when an assertion above
            // fails.
            KusServiceLocator.providePollerConfigProvider().updateRefreshInterval(0)
            shadowOf(Looper.getMainLooper()).idle() // delivers the posted 0, so later tests don't poll
            server.stopCore()
        }
    }
}
