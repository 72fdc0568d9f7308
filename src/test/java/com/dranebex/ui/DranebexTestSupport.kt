package com.dranebex.ui

import android.view.View
import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import com.dranebex.core.KusServiceLocator
import com.dranebex.core.apiKey
import com.dranebex.core.call
import com.dranebex.core.models.KusResult
import com.dranebex.core.waitFor
import com.dranebex.ui.activities.KusMainActivity
import dranebex.stub.Json
import dranebex.stub.StubServer
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/** An apiKey of the stub's organisation. */
val orgKey = apiKey("""{"orgId":"org1","orgName":"stub"}""")

/** A started stub server (short long-poll) whose seed is stubs/seed.json changed by [edit]. */
fun stubServer(edit: (String) -> String = { it }): StubServer {
    val seed = File.createTempFile("seed", ".json").apply { deleteOnExit() }
    seed.writeText(edit(File("stubs/seed.json").readText()))
    return StubServer(seedPath = seed.path).start().apply { realtime.longPollMillis = 300 }
}

/** Inits Dranebex for brand1 against [server], as a host app does; the result its callback got. */
fun initDranebex(server: StubServer, key: String = orgKey): KusResult<Boolean> {
    var result: KusResult<Boolean>? = null
    val options = DranebexOptions.Builder().setBrandId("brand1").setHost(server.baseUrl).build()
    Dranebex.init(RuntimeEnvironment.getApplication(), key, options) { result = it }
    return result!!
}

/** The value [call] hands its callback, idling the main looper until it comes. */
fun <T : Any> answer(call: ((T) -> Unit) -> Unit): T {
    var value: T? = null
    call { value = it }
    return waitFor { value }
}

/** The server's JSON for [path], asked as the current customer. */
@Suppress("UNCHECKED_CAST")
fun StubServer.customerGet(path: String) =
    Json.parse(call(path, token = KusServiceLocator.trackingTokenRepository.getToken()!!.token)) as Map<String, Any?>

/** The activity the SDK asked to start last, built and shown as the system would. */
internal fun startedScreen(): ActivityController<KusMainActivity> {
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    return Robolectric.buildActivity(KusMainActivity::class.java, intent).setup()
}

/** The screen shown (its destination's name, and "+tabs" with the bottom bar); waits up to 15 s for [expected]. */
internal fun KusMainActivity.assertScreen(expected: String) {
    fun shown(): String? {
        val host = supportFragmentManager.primaryNavigationFragment as? NavHostFragment ?: return null
        val id = host.navController.currentDestination?.id ?: return null
        val tabs = findViewById<View>(R.id.kus_bottom_navigation_view).visibility == View.VISIBLE
        return resources.getResourceEntryName(id) + if (tabs) "+tabs" else ""
    }
    runCatching { waitFor { shown()?.takeIf { it == expected } } }
    assertEquals(expected, shown())
}

/** Types [text] in the chat screen's composer and sends it. */
internal fun KusMainActivity.send(text: String) {
    waitFor { findViewById<EditText>(R.id.et_message)?.takeIf { it.isEnabled } }.setText(text)
    findViewById<View>(R.id.btn_send).performClick()
}
