/*
 * Stand-in for the realtime (publish/subscribe) service that the PubNub SDK talks to, which can't
 * be had here: the REST forms of the calls the SDK makes, over in-memory state, with token access.
 * One namespace for every key set; the PubNub SDK reaches it with origin = "127.0.0.1:PORT",
 * secure = false.
 */
package dranebex.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.time.Instant
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * The realtime part of [StubServer]: time, subscribe (long-poll), publish, signal, history,
 * fetch messages, message actions, message counts, push channels, presence and memberships.
 * Every request but time needs `auth=` with a live token from [issueToken] for its `uuid`, or
 * none at all when [allowUnauthenticated].
 */
class RealtimeStub(@Volatile var allowUnauthenticated: Boolean = false) : HttpHandler {
    val prefixes = listOf(
        "/time/", "/v2/subscribe/", "/publish/", "/signal/", "/v2/history/", "/v3/history",
        "/v1/message-actions/", "/v1/push/", "/v2/presence/", "/v2/objects/",
    )

    /** How long a subscribe waits for something to deliver before it answers with nothing. */
    @Volatile var longPollMillis = 8_000L

    /** Something subscribers receive: type 0 message, 1 signal, 3 message action. */
    private class Event(
        val channel: String, val tt: Long, val publisher: String?, val payload: Any?, val type: Int,
        val meta: Any? = null, val stored: Boolean = false,
    )

    private class Action(val channel: String, val json: Map<String, String?>)
    private class Grant(val userId: String, val expiresAt: Long)

    private val lock = ReentrantLock()
    private val arrived = lock.newCondition()
    private var lastTt = 0L
    private val events = ArrayList<Event>()
    private val actions = ArrayList<Action>()
    private val devices = HashMap<String, MutableSet<String>>()
    private val states = HashMap<Pair<String, String>, Any?>()
    private val memberships = HashMap<String, LinkedHashMap<String, Map<String, Any?>>>()
    private val grants = HashMap<String, Grant>()

    /** A token for [userId] that works for [ttlMillis]. */
    fun issueToken(userId: String, ttlMillis: Long): String = lock.withLock {
        UUID.randomUUID().toString().also { grants[it] = Grant(userId, System.currentTimeMillis() + ttlMillis) }
    }

    /** Revokes every token issued so far. */
    fun revokeTokens() = lock.withLock { grants.clear() }

    /** Publishes [message] (a signal when [signal]) on [channel] as [publisher]; returns its timetoken. */
    fun publish(channel: String, message: Any?, publisher: String? = null, signal: Boolean = false): Long =
        lock.withLock { emit(channel, publisher, message, if (signal) 1 else 0, stored = !signal).tt }

    override fun handle(ex: HttpExchange) {
        val s = ex.segments
        val q = ex.query
        val body = ex.requestBody.readBytes().decodeToString()
        val out = lock.withLock {
            if (s[0] == "time" || allowed(q)) 200 to route(ex.requestMethod, s, q, body)
            else 403 to mapOf("message" to "Forbidden", "error" to true, "service" to "Access Manager", "status" to 403)
        }
        ex.reply(out.first, out.second)
    }

    private fun allowed(q: Map<String, String>): Boolean {
        val grant = grants[q["auth"] ?: return allowUnauthenticated] ?: return false
        // Only the token's user and expiry are checked here, unlike PubNub's Access Manager, which
        // also checks the permissions a token grants for each channel and channel group.
        return grant.expiresAt > System.currentTimeMillis() && grant.userId == q["uuid"]
    }

    private fun nextTt(): Long = maxOf(lastTt + 1, System.currentTimeMillis() * 10_000).also { lastTt = it }

    private fun emit(
        channel: String, publisher: String?, payload: Any?, type: Int, meta: Any? = null, stored: Boolean = false,
        tt: Long = nextTt(),
    ) = Event(channel, tt, publisher, payload, type, meta, stored).also { events += it; arrived.signalAll() }

    private fun route(method: String, s: List<String>, q: Map<String, String>, body: String): Any? = when {
        s[0] == "time" -> listOf(nextTt())
        s[0] == "publish" || s[0] == "signal" -> {
            val signal = s[0] == "signal"
            // No size limit is checked here, unlike PubNub, which rejects a published message over
            // 32 KiB and a signal over 64 bytes.
            val message = Json.parse(if (method == "POST") body else s[6])
            val e = emit(s[4], q["uuid"], message, if (signal) 1 else 0, q["meta"]?.let(Json::parse), !signal && q["store"] != "0")
            listOf(1, "Sent", e.tt.toString())
        }
        s[1] == "subscribe" -> subscribe(s[2], s[3].split(","), q["tt"]?.toLongOrNull() ?: 0L)
        s[1] == "history" && s[0] == "v2" -> history(s[5], q)
        s[4] == "message-counts" -> messageCounts(s[5].split(","), (q["channelsTimetoken"] ?: q["timetoken"])!!)
        s[1].startsWith("history") -> fetch(s[5].split(","), q, withActions = s[1] == "history-with-actions")
        s[1] == "message-actions" -> messageActions(method, s, q, body)
        s[1] == "push" -> push(s[5], s.getOrNull(6) == "remove", q)
        s[1] == "presence" -> presence(s[5].split(","), s[6], s.getOrNull(7), s.getOrNull(8) == "data", q)
        s[1] == "objects" -> memberships(s[4], method, body)
        else -> throw IllegalArgumentException("no such endpoint")
    }

    /** Answers at once with the cursor when [tt] is 0, else waits for events after [tt]. */
    private fun subscribe(subKey: String, channels: List<String>, tt: Long): Any {
        if (tt == 0L) return mapOf("t" to cursor(nextTt()), "m" to emptyList<Any>())
        fun found() = events.filter { it.tt > tt && it.channel in channels }.take(100)
        // Here an idle subscribe waits only longPollMillis (eight seconds unless set), unlike
        // PubNub, which holds an idle subscribe open for several minutes before answering with
        // nothing.
        var waitNanos = TimeUnit.MILLISECONDS.toNanos(longPollMillis)
        var found = found()
        while (found.isEmpty() && waitNanos > 0) {
            waitNanos = arrived.awaitNanos(waitNanos)
            found = found()
        }
        return mapOf("t" to cursor(found.lastOrNull()?.tt ?: tt), "m" to found.map {
            mapOf(
                "a" to "0", "f" to 0, "e" to it.type, "i" to it.publisher, "k" to subKey, "c" to it.channel,
                "d" to it.payload, "u" to it.meta, "p" to cursor(it.tt),
            )
        })
    }

    private fun cursor(tt: Long) = mapOf("t" to tt.toString(), "r" to REGION)

    /** Stored messages of [channel] after start (exclusive) up to end (inclusive), the newest [count] unless [reverse]. */
    private fun stored(channel: String, start: String?, end: String?, count: Int, reverse: Boolean): List<Event> {
        val all = events.filter {
            it.stored && it.channel == channel &&
                (start == null || it.tt < start.toLong()) && (end == null || it.tt >= end.toLong())
        }
        return if (reverse) all.take(count) else all.takeLast(count)
    }

    private fun history(channel: String, q: Map<String, String>): Any {
        val found = stored(channel, q["start"], q["end"], q["count"]?.toInt() ?: 100, q["reverse"] == "true")
        val items = found.map {
            if (q["include_token"] != "true" && q["include_meta"] != "true") it.payload
            else mapOf("message" to it.payload, "timetoken" to it.tt, "meta" to it.meta.takeIf { q["include_meta"] == "true" })
        }
        return listOf(items, found.firstOrNull()?.tt ?: 0, found.lastOrNull()?.tt ?: 0)
    }

    private fun fetch(channels: List<String>, q: Map<String, String>, withActions: Boolean): Any {
        // The default and cap here are 100 for any number of channels, unlike PubNub, which allows
        // up to 100 for one channel but only 25 for several channels or when message actions are
        // included.
        val max = q["max"]?.toInt() ?: 100
        return ok("channels" to channels.associateWith { ch ->
            stored(ch, q["start"], q["end"], max, q["start"] == null && q["end"] != null).map { e ->
                mapOf(
                    "message" to e.payload, "timetoken" to e.tt.toString(),
                    "uuid" to e.publisher.takeIf { q["include_uuid"] != "false" },
                    "meta" to e.meta.takeIf { q["include_meta"] == "true" },
                    "actions" to actionsOf(ch, e.tt).takeIf { withActions },
                )
            }
        })
    }

    /** The actions on one message as type -> value -> [{uuid, actionTimetoken}]. */
    private fun actionsOf(channel: String, messageTt: Long) =
        actions.filter { it.channel == channel && it.json["messageTimetoken"] == messageTt.toString() }
            .groupBy { it.json["type"] }
            .mapValues { (_, byType) ->
                byType.groupBy { it.json["value"] }.mapValues { (_, list) -> list.map { it.json - "type" - "value" - "messageTimetoken" } }
            }

    private fun messageCounts(channels: List<String>, timetokens: String): Any {
        val tts = timetokens.split(",").map(String::toLong)
        return ok("channels" to channels.withIndex().associate { (i, ch) ->
            ch to events.count { it.stored && it.channel == ch && it.tt > tts.getOrElse(i) { tts[0] } }
        })
    }

    private fun messageActions(method: String, s: List<String>, q: Map<String, String>, body: String): Any {
        val channel = s[4]
        fun event(kind: String, action: Map<String, String?>) = emit(
            channel, action["uuid"], mapOf("source" to "actions", "version" to "1.0", "event" to kind, "data" to action - "uuid"), 3,
            tt = action["actionTimetoken"]!!.toLong().takeIf { kind == "added" } ?: nextTt(),
        )
        return when (method) {
            "POST" -> {
                val input = Json.parse(body) as Map<*, *>
                val action = mapOf(
                    "type" to input["type"] as String, "value" to input["value"] as String, "uuid" to q["uuid"],
                    "actionTimetoken" to nextTt().toString(), "messageTimetoken" to s[6],
                )
                actions += Action(channel, action)
                event("added", action)
                mapOf("status" to 200, "data" to action)
            }
            "DELETE" -> {
                actions.filter { it.channel == channel && it.json["messageTimetoken"] == s[6] && it.json["actionTimetoken"] == s[8] }
                    .forEach { actions -= it; event("removed", it.json) }
                mapOf("status" to 200, "data" to emptyMap<String, Any>())
            }
            else -> {
                val found = actions.filter {
                    val tt = it.json["actionTimetoken"]!!.toLong()
                    it.channel == channel && (q["start"] == null || tt < q["start"]!!.toLong()) && (q["end"] == null || tt >= q["end"]!!.toLong())
                }
                mapOf("status" to 200, "data" to found.takeLast(q["limit"]?.toInt() ?: 100).map { it.json })
            }
        }
    }

    private fun push(device: String, removeDevice: Boolean, q: Map<String, String>): Any {
        if (removeDevice) return listOf(1, "Removed Device").also { devices.remove(device) }
        val channels = devices.getOrPut(device) { linkedSetOf() }
        q["add"]?.let { channels += it.split(",") }
        q["remove"]?.let { channels -= it.split(",").toSet() }
        return if (q["add"] != null || q["remove"] != null) listOf(1, "Modified Channels") else channels.toList()
    }

    private fun presence(channels: List<String>, op: String, uuid: String?, set: Boolean, q: Map<String, String>): Any {
        val state = q["state"]?.let(Json::parse)
        return when {
            // No join, leave, timeout or state-change events are published to "-pnpres" channels
            // here, and stored state never expires, unlike PubNub, which sends such events when
            // presence is enabled and drops state once a heartbeat times out.
            op == "heartbeat" -> {
                (state as? Map<*, *>)?.forEach { (ch, st) -> states[ch as String to q["uuid"]!!] = st }
                ok()
            }
            op == "leave" -> ok("action" to "leave").also { channels.forEach { states -= it to q["uuid"]!! } }
            set -> ok("payload" to state).also { channels.forEach { ch -> states[ch to uuid!!] = state } }
            channels.size == 1 -> ok("payload" to (states[channels[0] to uuid!!] ?: emptyMap<String, Any>()), "uuid" to uuid)
            else -> ok("payload" to channels.associateWith { states[it to uuid!!] }, "uuid" to uuid)
        }
    }

    /** App Context memberships of [uuid]: GET lists them, PATCH sets / deletes them (with custom data). */
    private fun memberships(uuid: String, method: String, body: String): Any {
        val mine = memberships.getOrPut(uuid) { LinkedHashMap() }
        if (method == "PATCH") {
            val change = Json.parse(body) as Map<*, *>
            fun ids(key: String) = (change[key] as? List<*>).orEmpty().map { it as Map<*, *> to (it["channel"] as Map<*, *>)["id"] as String }
            ids("set").forEach { (m, id) ->
                mine[id] = mapOf(
                    "channel" to mapOf("id" to id), "custom" to m["custom"], "status" to m["status"], "type" to m["type"],
                    "updated" to Instant.now().toString(), "eTag" to nextTt().toString(),
                )
            }
            ids("delete").forEach { (_, id) -> mine -= id }
        }
        return mapOf("status" to 200, "data" to mine.values.toList(), "totalCount" to mine.size)
    }

    private fun ok(vararg extra: Pair<String, Any?>) =
        mapOf("status" to 200, "message" to "OK", "error" to false) + extra

    private companion object {
        const val REGION = 1
    }
}
