// The example host: does what a Flutter app's engine and Dart side do for the plugin bridge, under
// Robolectric (the Android host here) and against the stub server. Run with
// `mvn -q test -Pexample -Dcalls=example/calls.jsonl` (README.md, "Running the example host").
package dranebex.example

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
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
import java.io.File
import java.util.concurrent.atomic.AtomicReference

/**
 * Sends the plugin each call of the input file (-Dcalls, one {"method", "args"} a line; "${stub}"
 * stands for the stub server's base URL, "${last}" for the previous call's reply) and prints each
 * reply and event, and each screen the SDK opens (its texts, and a PNG next to the input file).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DranebexExampleHost {
    private val app = RuntimeEnvironment.getApplication()
    private val messenger = DartExecutor()
    private var screen: ActivityController<Activity>? = null
    private var opened = false

    @Test
    fun run() {
        val calls = File(System.getProperty("calls") ?: "example/calls.jsonl")
        val server = StubServer().start()
        val plugin = DranebexPlugin()
        plugin.onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(app, messenger))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        plugin.onAttachedToActivity { activity }
        val channel = MethodChannel(messenger, "armi_flutter_dranebex")
        var last = ""
        var listening = false
        try {
            calls.readLines().filter { it.isNotBlank() }.forEachIndexed { i, line ->
                val call = Moshi.Builder().build().adapter(Any::class.java)
                    .fromJson(line.replace("\${stub}", server.baseUrl).replace("\${last}", last)) as Map<*, *>
                val reply = AtomicReference<String>()
                opened = false
                channel.invokeMethod(call["method"] as String, call["args"], object : MethodChannel.Result {
                    override fun success(result: Any?) = reply.set("$result").also { last = "$result" }
                    override fun error(code: String, message: String?, details: Any?) = reply.set("error $code: $message")
                    override fun notImplemented() = reply.set("not implemented")
                })
                runUntil(20_000) { reply.get() != null }
                println("${call["method"]} -> ${reply.get() ?: "no reply"}")
                // Dart listens once the SDK is up: the stream handler reads Dranebex.instance.
                if (call["method"] == "init" && reply.get() == "true" && !listening) {
                    listening = true
                    messenger.send("armi_flutter_dranebex/active_conversations", MethodCall("listen", null)) {
                        println("event active_conversations -> $it")
                    }
                }
                if (opened) showScreen(calls.resolveSibling("${calls.nameWithoutExtension}-${i + 1}.png"))
            }
        } finally {
            screen?.close()
            server.stop()
        }
    }

    /** Runs the main looper, starting each activity the SDK asks for, until [done] or [millis]. */
    private fun runUntil(millis: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { start(it) }
            Thread.sleep(20)
        } while (!done() && System.currentTimeMillis() < end)
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent) {
        screen?.close()
        screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        opened = true
    }

    /** Lets the screen settle (its texts unchanged for a second, at most 15 s), prints it and saves a PNG. */
    private fun showScreen(png: File) {
        var texts = emptyList<String>()
        var stableSince = System.currentTimeMillis()
        runUntil(15_000) {
            val now = texts(screen!!.get().window.decorView)
            if (now != texts) stableSince = System.currentTimeMillis().also { texts = now }
            System.currentTimeMillis() - stableSince > 1_000
        }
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

    /** Each shown TextView, EditText and Button with a text (or hint), top to bottom. */
    private fun texts(root: View): List<String> {
        val shown = mutableListOf<TextView>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView) shown += view
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(root)
        return shown.map { view -> IntArray(2).also { view.getLocationOnScreen(it) } to view }
            .sortedWith(compareBy({ it.first[1] }, { it.first[0] }))
            .mapNotNull { (_, view) ->
                val kind = when (view) { is EditText -> "EditText"; is Button -> "Button"; else -> "TextView" }
                val text = view.text?.toString().orEmpty().ifBlank { view.hint?.let { "[$it]" }.orEmpty() }
                if (text.isBlank()) null else "$kind: $text"
            }
    }
}
