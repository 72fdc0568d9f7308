// The example host: does what a Flutter app's engine and Dart side (and its user) do for the plugin
// bridge, under Robolectric (the Android host here) and against the stub server. Run with
// `mvn -q test -Pexample -Dcalls=example/calls.jsonl` (README.md, "Running the example host").
package dranebex.example

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.squareup.moshi.Moshi
import dranebex.bridge.DranebexPlugin
import dranebex.stub.StubServer
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Runs the lines of the input file (-Dcalls) in turn: a call to the plugin {"method", "args"}
 * ("${stub}" stands for the stub server's base URL, "${last}" for the last reply), or what a
 * person does on the shown screen: {"type": text} into its text field, {"tap": text} on the view
 * showing that text. Prints each reply and event as it comes, and each screen a call opens once
 * it settles (its texts, and a PNG next to the input file).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DranebexExampleHost {
    private val app = RuntimeEnvironment.getApplication()
    private val messenger = DartExecutor()
    private val out = ConcurrentLinkedQueue<String>()
    /** The calls not answered yet, as "line method". */
    private val pending = ConcurrentHashMap.newKeySet<String>()
    private var screen: ActivityController<Activity>? = null
    private var opened = false

    @Test
    fun run() {
        val calls = File(System.getProperty("calls") ?: "example/calls.jsonl")
        // The device is online (Robolectric's default network has no capabilities).
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        val server = StubServer().start()
        val plugin = DranebexPlugin()
        plugin.onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(app, messenger))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        plugin.onAttachedToActivity { activity }
        val channel = MethodChannel(messenger, "armi_flutter_dranebex")
        var last = ""
        try {
            calls.readLines().filter { it.isNotBlank() }.forEachIndexed { i, line ->
                // As Dart awaits a reply before using it.
                if ("\${last}" in line) settle { pending.isEmpty() }
                val call = Moshi.Builder().build().adapter(Any::class.java)
                    .fromJson(line.replace("\${stub}", server.baseUrl).replace("\${last}", last)) as Map<*, *>
                val method = call["method"] as String?
                opened = false
                if (method != null) {
                    val key = "${i + 1} $method"
                    pending += key
                    channel.invokeMethod(method, call["args"], object : MethodChannel.Result {
                        override fun success(result: Any?) { last = "$result"; reply(key, "$method -> $result") }
                        override fun error(code: String, message: String?, details: Any?) = reply(key, "$method -> error $code: $message")
                        override fun notImplemented() = reply(key, "$method -> not implemented")
                    })
                }
                val views = screen?.get()?.window?.decorView?.let(::shown).orEmpty()
                call["type"]?.let { text -> views.filterIsInstance<EditText>().firstOrNull()?.setText("$text") ?: println("type -> no text field shown") }
                call["tap"]?.let { text -> views.firstOrNull { "${it.text}".equals("$text", true) }?.performClick() ?: println("tap -> \"$text\" not shown") }
                val texts = settle()
                // Dart listens once the SDK is up: the stream handler reads Dranebex.instance.
                if (method == "init" && last == "true") {
                    messenger.send("armi_flutter_dranebex/active_conversations", MethodCall("listen", null)) {
                        out += "event active_conversations -> $it"
                    }
                    settle()
                }
                if (opened) printScreen(calls.resolveSibling("${calls.nameWithoutExtension}-${i + 1}.png"), texts)
            }
            settle { pending.isEmpty() }
            if (pending.isNotEmpty()) println("no reply: ${pending.sorted().joinToString()}")
        } finally {
            screen?.close()
            server.stop()
        }
    }

    private fun reply(key: String, text: String) {
        out += text
        pending -= key
    }

    /**
     * Runs the main looper on the real clock, starting each activity the SDK asks for and printing
     * what comes, until nothing comes, the screen's texts stay the same for a second and [done]
     * (at most 20 s); those texts.
     */
    private fun settle(done: () -> Boolean = { true }): List<String> {
        val end = System.currentTimeMillis() + 20_000
        var stableSince = System.currentTimeMillis()
        var texts = emptyList<String>()
        while ((System.currentTimeMillis() - stableSince < 1_000 || !done()) && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            shadowOf(app).nextStartedActivity?.let(::start)
            val now = screen?.get()?.window?.decorView?.let(::shown).orEmpty().mapNotNull(::describe)
            if (now != texts || out.isNotEmpty()) stableSince = System.currentTimeMillis()
            texts = now
            generateSequence { out.poll() }.forEach(::println)
        }
        return texts
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent) {
        screen?.close()
        screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        opened = true
    }

    private fun printScreen(png: File, texts: List<String>) {
        val activity = screen!!.get()
        println("screen ${activity.javaClass.simpleName}${if (activity.isFinishing) " (finished)" else ""}:")
        texts.forEach { println("  $it") }
        val decor = activity.window.decorView
        if (decor.width > 0 && decor.height > 0) {
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("  png: $png")
        }
    }

    /** Each shown TextView (EditText and Button are ones), top to bottom. */
    private fun shown(root: View): List<TextView> {
        val shown = mutableListOf<TextView>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView) shown += view
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(root)
        return shown.map { view -> IntArray(2).also { view.getLocationOnScreen(it) } to view }
            .sortedWith(compareBy({ it.first[1] }, { it.first[0] })).map { it.second }
    }

    /** "kind: text" (or "[hint]"), null when it shows neither. */
    private fun describe(view: TextView): String? {
        val kind = when (view) { is EditText -> "EditText"; is Button -> "Button"; else -> "TextView" }
        val text = "${view.text}".ifBlank { view.hint?.let { "[$it]" }.orEmpty() }
        return if (text.isBlank()) null else "$kind: $text"
    }
}
