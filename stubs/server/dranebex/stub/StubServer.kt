/*
 * Stand-in for the chat service's servers, which can't be had here: one HTTP server on a free
 * loopback port that the tests and the example host start in-process, or `main` starts on its
 * own. Each part (the realtime service, the chat service's HTTP API) answers the path prefixes
 * it names.
 */
package dranebex.stub

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import okio.Buffer
import java.io.File
import java.math.BigDecimal
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/**
 * The stub program. [realtime] serves the PubNub protocol, [chat] the chat service's HTTP API from
 * the seed file [seedPath] (stubs/seed.json by default); a part is mounted by adding its prefixes
 * to [routes] (the longest matching prefix answers a request).
 */
class StubServer(allowUnauthenticated: Boolean = false, seedPath: String? = null) {
    val realtime = RealtimeStub(allowUnauthenticated)
    val chat = ChatStub(realtime, File(seedPath ?: "stubs/seed.json"))
    private val routes: Map<String, HttpHandler> =
        realtime.prefixes.associateWith { realtime } + chat.prefixes.associateWith { chat }
    private val pool = Executors.newCachedThreadPool()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val port: Int get() = http.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port"

    fun start(): StubServer = apply {
        routes.forEach { (prefix, handler) ->
            http.createContext(prefix) { ex ->
                try {
                    handler.handle(ex)
                } catch (e: Exception) {
                    runCatching { ex.reply(400, mapOf("status" to 400, "error" to true, "message" to "$e")) }
                } finally {
                    ex.close()
                }
            }
        }
        http.executor = pool
        http.start()
    }

    fun stop() {
        http.stop(0)
        pool.shutdownNow()
    }
}

/** JSON as plain maps, lists, strings, booleans and numbers; numbers stay as written (BigDecimal). */
object Json {
    fun parse(text: String): Any? = read(JsonReader.of(Buffer().writeUtf8(text)))

    fun write(value: Any?): String = Buffer().also { JsonWriter.of(it).use { w -> w.jsonValue(value) } }.readUtf8()

    private fun read(r: JsonReader): Any? = when (r.peek()) {
        JsonReader.Token.BEGIN_OBJECT -> LinkedHashMap<String, Any?>().also {
            r.beginObject(); while (r.hasNext()) it[r.nextName()] = read(r); r.endObject()
        }
        JsonReader.Token.BEGIN_ARRAY -> ArrayList<Any?>().also {
            r.beginArray(); while (r.hasNext()) it += read(r); r.endArray()
        }
        JsonReader.Token.NUMBER -> BigDecimal(r.nextString())
        JsonReader.Token.BOOLEAN -> r.nextBoolean()
        JsonReader.Token.NULL -> r.nextNull<Any>()
        else -> r.nextString()
    }
}

/** Percent-decoding that keeps `+` (clients encode a space as %20). */
fun decode(s: String): String = URLDecoder.decode(s.replace("+", "%2B"), Charsets.UTF_8)

/** The decoded path segments, split before decoding so an encoded `/` stays inside its segment. */
val HttpExchange.segments: List<String> get() = requestURI.rawPath.split("/").filter { it.isNotEmpty() }.map(::decode)

val HttpExchange.query: Map<String, String>
    get() = requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }
        .associate { decode(it.substringBefore("=")) to decode(it.substringAfter("=", "")) }

fun HttpExchange.reply(status: Int, body: Any?) {
    val bytes = Json.write(body).toByteArray()
    responseHeaders.set("Content-Type", "application/json; charset=UTF-8")
    sendResponseHeaders(status, bytes.size.toLong())
    responseBody.use { it.write(bytes) }
}

/**
 * Starts the stub server on a free port and prints it; `--allow-unauthenticated` lets requests without a token in,
 * another argument is the seed file (stubs/seed.json by default).
 */
fun main(args: Array<String>) {
    val seed = args.firstOrNull { !it.startsWith("--") }
    val server = StubServer(allowUnauthenticated = "--allow-unauthenticated" in args, seedPath = seed).start()
    println("StubServer port ${server.port} (${server.baseUrl})")
    Thread.currentThread().join()
}
