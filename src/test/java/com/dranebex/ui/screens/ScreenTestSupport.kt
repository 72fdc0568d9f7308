package com.dranebex.ui.screens

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import com.dranebex.core.KusServiceLocator
import com.dranebex.core.apiKey
import com.dranebex.core.call
import com.dranebex.core.waitFor
import com.dranebex.ui.Dranebex
import com.dranebex.ui.DranebexOptions
import com.dranebex.ui.KusUiServiceLocator
import com.dranebex.ui.activities.KusMainActivity
import com.sun.net.httpserver.HttpServer
import dranebex.stub.Json
import dranebex.stub.StubServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.Executors

/**
 * Base of the screen tests: each test gets a fresh stub server and a device whose default
 * network has internet (Robolectric's default network has none), then Dranebex.init against the
 * server; the screens open from the intent the SDK starts. Dranebex and the core keep their state
 * in companion objects, so each init builds them anew on this test's server.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ScreenTest {
    lateinit var server: StubServer
    lateinit var activity: AppCompatActivity
    private var controller: ActivityController<*>? = null
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun initSdk() {
        setInternet(true)
        // The UI keeps one network monitor for the process; the next screen builds one on this device.
        KusUiServiceLocator::class.java.getDeclaredField("networkMonitor").apply { isAccessible = true }.set(KusUiServiceLocator, null)
        startServer()
    }

    /** A fresh stub server, from the seed with the chat settings changed by [settings]; then init. */
    fun startServer(settings: Map<String, Any?> = emptyMap()) {
        if (this::server.isInitialized) {
            KusServiceLocator.pubnubService.resetPubnub()
            server.stop()
        }
        @Suppress("UNCHECKED_CAST")
        val seed = (Json.parse(File("stubs/seed.json").readText()) as MutableMap<String, Any?>).apply {
            this["settings"] = (this["settings"] as Map<String, Any?>) + settings
        }
        val file = File.createTempFile("seed", ".json").apply { deleteOnExit(); writeText(Json.write(seed)) }
        server = StubServer(seedPath = file.path).start().apply { realtime.longPollMillis = 300 }
        init()
    }

    /** Dranebex.init against the server, as an app does at its start (the customer is kept). */
    fun init(key: String = apiKey("""{"orgId":"org1","orgName":"stub"}"""), options: DranebexOptions.Builder.() -> Unit = {}) =
        Dranebex.init(app, key, DranebexOptions.Builder().setBrandId("brand1").setHost(server.baseUrl).apply(options).build()) {}

    @After
    fun stopSdk() {
        closeScreen()
        KusServiceLocator.pubnubService.resetPubnub()
        server.stop()
        restarted?.stop(0)
    }

    /**
     * The default network gains or loses internet: its capabilities change (Robolectric tells the
     * callbacks so), then the system tells the registered callbacks that it is available or lost.
     */
    fun setInternet(on: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance().also { if (on) shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(cm).networkCallbacks.forEach { if (on) it.onAvailable(cm.activeNetwork!!) else it.onLost(cm.activeNetwork!!) }
    }

    /** Runs [call] (which starts the support screen) and opens KusMainActivity with the started intent. */
    fun open(call: Dranebex.() -> Unit) {
        closeScreen()
        Dranebex.instance.call()
        val intent = waitFor { shadowOf(app).nextStartedActivity }
        controller = Robolectric.buildActivity(KusMainActivity::class.java, intent).setup()
        activity = controller!!.get() as AppCompatActivity
    }

    /**
     * Puts the open screen in the background. Not destroyed: under Robolectric a tab's detach can
     * still be pending then, and the NavHostFragments sharing the container then find no
     * NavController on it.
     */
    private fun closeScreen() {
        controller?.pause()?.stop()
    }

    /** The customer's tracking token, for calls to the server as this customer. */
    val token: String get() = KusServiceLocator.trackingTokenRepository.getToken()!!.token!!

    /** A conversation of this customer titled [title], with a first customer message; its id. */
    fun conversation(title: String, message: String = "Hello"): String {
        val id = (Json.parse(server.call("/c/v1/conversations", Json.write(mapOf("title" to title, "brandId" to "brand1")), token)) as Map<*, *>)["id"] as String
        server.call("/c/v1/conversations/$id/messages", Json.write(mapOf("body" to message)), token)
        return id
    }

    /** The bodies of conversation [id]'s messages on the server, oldest first. */
    fun serverMessages(id: String): List<Map<*, *>> =
        ((Json.parse(server.call("/c/v1/conversations/$id/messages?limit=100", token = token)) as Map<*, *>)["data"] as List<*>).map { it as Map<*, *> }.reversed()

    private var restarted: HttpServer? = null

    /** Runs [during] while the server's port is closed, then serves the same server state on it again. */
    fun outage(during: () -> Unit) {
        val port = server.port
        server.stop()
        during()
        restarted = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            (server.chat.prefixes.map { it to server.chat } + server.realtime.prefixes.map { it to server.realtime }).forEach { (prefix, part) ->
                createContext(prefix) { ex -> ex.use { part.handle(it) } }
            }
            executor = Executors.newCachedThreadPool()
            start()
        }
    }

    /** Lets [millis] of the main looper's clock pass (animations, delayed posts). */
    fun later(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Acts as the agent on conversation [id]: `agent(id, "messages", mapOf("body" to "Hi"))`. */
    fun agent(id: String, what: String, body: Map<String, Any?> = emptyMap()) =
        server.call("/agent/conversations/$id/$what", Json.write(body))

    /** Every view on screen: the activity's window, then the newest dialog's (bottom sheets). */
    fun views(): List<View> = listOfNotNull(activity.window.decorView, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView)
        .flatMap { it.tree() }

    /** Like waitFor, letting the main looper's clock run meanwhile (frames, layout, animations). */
    fun <T : Any> waitUi(millis: Long = 15_000, value: () -> T?): T = waitFor(millis) { later(16); value() }

    /** The shown views with [text], waiting for one to show. */
    fun shown(text: String, millis: Long = 15_000): TextView = waitUi(millis) {
        views().filterIsInstance<TextView>().firstOrNull { it.text?.toString() == text && it.isShownOnScreen() }
    }

    /** Whether a view with [text] is on screen now. */
    fun showing(text: String) = views().any { it is TextView && it.text?.toString() == text && it.isShownOnScreen() }

    /** The view with [id] on screen, waiting for it to show. */
    fun <T : View> view(id: Int, millis: Long = 15_000): T = waitUi(millis) {
        @Suppress("UNCHECKED_CAST")
        views().firstOrNull { it.id == id && it.isShownOnScreen() } as T?
    }

    /** The texts shown in views with [id] (e.g. a list's rows), once there are [count] at least. */
    fun texts(id: Int, count: Int = 1): List<String> = waitUi {
        views().filter { it.id == id && it.isShownOnScreen() }.map { (it as TextView).text.toString() }.takeIf { it.size >= count }
    }

    /**
     * Pulls the list in the SwipeRefreshLayout [id] down, as a customer does to refresh it. Robolectric
     * draws no frames, so the spinner's animation never ends to call the layout's listener; it is
     * called as that end would.
     */
    fun pull(id: Int) {
        val layout = view<SwipeRefreshLayout>(id)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout) as OnRefreshListener).onRefresh()
    }

    /** Clicks the view showing [text], or the nearest parent that takes clicks (a list's row). */
    fun click(text: String) = check(generateSequence<View>(shown(text)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick())
}

fun View.tree(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).tree() } } ?: emptyList())

/** Visible up to its window (isShown, without needing a real window to be attached). */
fun View.isShownOnScreen(): Boolean = generateSequence(this) { it.parent as? View }.all { it.visibility == View.VISIBLE }

/** The fragment on top of the activity's navigation, e.g. a screen class name. */
fun Activity.topScreen(): String? = (this as FragmentActivity).supportFragmentManager.primaryNavigationFragment
    ?.childFragmentManager?.primaryNavigationFragment?.javaClass?.simpleName
