/*
 * Stand-in for the chat service's HTTP API, which can't be had here: the public, knowledge base and
 * client calls the SDK makes, over in-memory state started from the seed data (stubs/seed.json),
 * and an agent side (/agent/...) to act as the other end of a chat. What the service would
 * publish goes out through the realtime part.
 */
package dranebex.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.io.File
import java.util.Base64
import java.util.UUID

/** An error answer with [status]. */
class HttpError(val status: Int, message: String) : Exception(message)

/**
 * The chat service part of [StubServer]: settings, schedules, knowledge base, tracking tokens,
 * customers and identity, conversations, messages, attachments, satisfaction, users, assistants
 * and realtime auth; client calls need a tracking token it issued (401 otherwise).
 */
@Suppress("UNCHECKED_CAST")
class ChatStub(private val realtime: RealtimeStub, seedFile: File) : HttpHandler {
    val prefixes = listOf("/p/", "/c/", "/agent/")

    /** The lifetime of the realtime tokens that pubnub auth hands out. */
    @Volatile var pubnubTtlMillis = 3_600_000L
    @Volatile var pollerMillis: Long? = null // when set, every answer carries it as x-dranebex-chat-messages-global-poller

    private class Customer(val id: String, val trackingId: String) {
        var externalId: String? = null
        var email: String? = null
        var verified = false
        val attributes = LinkedHashMap<String, Any?>()
    }

    private class Conversation(
        val id: String, var customerId: String, val brandId: String?, val title: String?, val assistantId: String?, created: Long,
    ) {
        val attributes = LinkedHashMap<String, Any?>()
        val messages = ArrayList<MutableMap<String, Any?>>()
        val responders = LinkedHashSet<String>()
        var lastMessageAt = created
        var closed = false
        var deleted = false
        var mergedTo: String? = null
        var satisfaction: String? = null
        var unread = 0
    }

    private class Attachment(val id: String, val name: String, val contentType: String, val bytes: ByteArray)

    private val seed = Json.parse(seedFile.readText()) as Map<String, Any?>
    private val settings = seed["settings"] as Map<String, Any?>
    private val brandId = settings["brandId"] as String?
    private val kb = seed["kb"] as Map<String, Any?>
    private val categories = seed["kbCategories"] as List<Map<String, Any?>>
    private val articles = seed["kbArticles"] as List<Map<String, Any?>>
    private val users = seed["users"] as List<Map<String, Any?>>
    private val assistants = seed["assistants"] as List<Map<String, Any?>>
    /** The agent who acts when an agent call names no userId. */
    private val defaultAgent = users[0]["id"] as String

    private val customers = HashMap<String, Customer>()
    private val tokens = HashMap<String, String>()
    private val conversations = LinkedHashMap<String, Conversation>()
    private val attachments = HashMap<String, Attachment>()
    private val satisfactions = HashMap<String, MutableMap<String, Any?>>()
    private var seq = 0
    private var lastTime = 0L

    private fun nextId(prefix: String) = "$prefix${++seq}"

    /** Epoch milliseconds, strictly rising so that messages keep their order in paging. */
    private fun now() = maxOf(lastTime + 1, System.currentTimeMillis()).also { lastTime = it }

    override fun handle(ex: HttpExchange) {
        val raw = ex.requestBody.readBytes()
        val (status, out) = try {
            200 to synchronized(this) { route(Call(ex, raw)) }
        } catch (e: HttpError) {
            e.status to mapOf("status" to e.status, "error" to true, "message" to e.message)
        }
        pollerMillis?.let { ex.responseHeaders.set("x-dranebex-chat-messages-global-poller", "$it") }
        if (out !is Attachment) return ex.reply(status, out)
        ex.responseHeaders.set("Content-Type", out.contentType)
        ex.sendResponseHeaders(200, if (out.bytes.isEmpty()) -1 else out.bytes.size.toLong())
        ex.responseBody.use { it.write(out.bytes) }
    }

    /** One request; [invoke] tells whether it is the pattern "METHOD path" (a `*` segment matches any), leaving those in [args]. */
    private class Call(val ex: HttpExchange, val raw: ByteArray) {
        val s = ex.segments
        val q = ex.query
        val body: Map<String, Any?> by lazy { Json.parse(raw.decodeToString().ifBlank { "{}" }) as Map<String, Any?> }
        val baseUrl get() = "http://${ex.requestHeaders.getFirst("Host")}"
        var args = emptyList<String>()

        operator fun invoke(pattern: String): Boolean {
            val p = pattern.substringAfter(' ').split("/")
            if (pattern.substringBefore(' ') != ex.requestMethod || p.size != s.size) return false
            if (p.indices.any { p[it] != "*" && p[it] != s[it] }) return false
            args = p.indices.filter { p[it] == "*" }.map { s[it] }
            return true
        }

        operator fun get(i: Int) = args[i]
        fun int(name: String, default: Int) = q[name]?.toIntOrNull() ?: default
    }

    private fun route(r: Call): Any? {
        val client = r.s[0] == "c" && !r("GET c/v1/tracking/tokens/current") && !r("GET c/v1/attachments/*/content")
        val me = if (client) customerOf(r.ex) ?: throw HttpError(401, "no valid tracking token") else null
        if (r.s.take(3) == listOf("p", "v1", "kb") && r.s.getOrNull(3) != kb["id"]) throw HttpError(404, "no such knowledge base")
        return when {
            // Public
            r("GET p/v1/chat/settings/versions/latest") -> mapOf("settingsVersion" to seed["settingsVersion"])
            r("GET p/v2/chat/brands/*/settings") -> settingsOf(r[0])
            r("GET p/v2/chat/settings") -> settingsOf(r.q["brandId"])
            r("GET p/v1/schedules/*") -> (seed["schedules"] as Map<String, Map<String, Any?>>)[r[0]]
                ?.let { if (r.q["include"] == "holidays") it else it - "holidays" } ?: throw HttpError(404, "no such schedule")
            r("GET c/v1/tracking/tokens/current") -> issue(customerOf(r.ex) ?: newCustomer())
            r("GET c/v1/attachments/*/content") -> attachments[r[0]] ?: throw HttpError(404, "no such attachment")
            // Knowledge base
            r("GET p/v1/kb/*/settings") -> mapOf(
                "domain" to kb["domain"]?.let { mapOf("domainName" to it) }, "baseUrl" to r.baseUrl, "subdomain" to kb["subdomain"],
            )
            r("GET p/v1/kb/*/categories/root") -> category(categories.first { it["parentId"] == null }["id"] as String, 0)
            r("GET p/v1/kb/*/categories/*") -> category(r[1], r.int("offset", 0))
            r("GET p/v1/kb/*/articles/featured") -> articles.filter { it["featured"] == true }
            r("GET p/v1/kb/*/articles/search") -> {
                val term = r.q["term"].orEmpty().lowercase()
                val size = r.int("pageSize", 20)
                articles.filter { a -> listOf("title", "body").any { (a[it] as String).lowercase().contains(term) } }
                    .drop((r.int("page", 1) - 1) * size).take(size)
            }
            r("GET p/v1/kb/*/articles/*") -> articles.find { it["id"] == r[1] } ?: throw HttpError(404, "no such article")
            // Client
            r("GET c/v1/customers/current") -> mapOf("id" to me!!.id, "attributes" to me.attributes)
            r("POST c/v1/customers/current/describe") -> emptyMap<String, Any>().also {
                r.body.forEach { (k, v) ->
                    if (k == "custom") me!!.attributes += v as Map<String, Any?> else if (v != null) me!!.attributes[k] = v
                }
            }
            r("POST c/v1/identity") -> identify(me!!, r.body["jwtToken"] as String)
            r("GET c/v1/users/*") -> (users + assistants.map { it + ("displayName" to it["publicName"]) }).find { it["id"] == r[0] }
                ?.filterKeys { it in listOf("id", "name", "displayName", "avatarUrl") } ?: throw HttpError(404, "no such user")
            r("POST c/v1/assistants/init") -> assistant(r.body["assistantId"] as String).let { a ->
                a + ("dialog" to (r.body["dialogId"] ?: a["dialog"]))
            }
            r("POST c/v1/assistants/messages") -> {
                val c = conversation(r.body["conversationId"] as String, me)
                post(
                    c, "CUSTOMER", r.body["message"] as String?, attachmentIds = r.body["uploadIds"],
                    initial = r.body["initialMessages"] as List<String>?, initialFrom = r.body["id"] as String? ?: c.assistantId,
                )
            }
            r("PUT c/v1/conversations/*/deflections") -> emptyMap<String, Any>().also { conversation(r[0], me) }
            r("GET c/v1/conversations") -> mine(me!!, r.q["brandId"]).sortedByDescending { it.lastMessageAt }
                .drop(r.int("offset", 0)).take(r.int("limit", 20)).map { it.json() }
            r("GET c/v1/conversations/active") -> mine(me!!, r.q["brandId"]).filter { !it.closed }.map { it.id }
            r("GET c/v1/conversations/unread") -> mine(me!!, null).filter { it.unread > 0 }.associate { it.id to it.unread }.let {
                mapOf("id" to me.id, "totalUnreadCount" to it.values.sum(), "sessionsWithUnreads" to it)
            }
            r("POST c/v1/conversations") -> {
                val assistantId = r.body["assistantId"] as String?
                val brand = r.body["brandId"] as String? ?: brandId
                val c = Conversation(nextId("conv"), me!!.id, brand, r.body["title"] as String?, assistantId, now())
                (r.body["customAttributes"] as Map<String, Any?>?)?.let { c.attributes += it }
                conversations[c.id] = c
                c.json()
            }
            r("GET c/v1/conversations/*") -> conversation(r[0], me).json()
            r("POST c/v1/conversations/*/describe") -> {
                val c = conversation(r[0], me)
                val attributes = r.body["customAttributes"] as Map<String, Any?>
                val known = seed["conversationAttributes"] as List<String>
                attributes.keys.firstOrNull { it !in known }?.let { throw HttpError(400, "unknown conversation attribute $it") }
                c.attributes += attributes
                c.document()
            }
            r("POST c/v1/conversations/*/end") -> end(conversation(r[0], me))
            r("POST c/v1/conversations/*/reopen") -> conversation(r[0], me).apply { closed = false }.json()
            r("POST c/v1/conversations/*/read") -> emptyMap<String, Any>().also { conversation(r[0], me).unread = 0 }
            r("GET c/v1/conversations/*/messages") -> {
                val before = r.q["before"]?.toLongOrNull() ?: Long.MAX_VALUE
                val older = conversation(r[0], me).messages.asReversed().filter { (it["createdAt"] as Long) < before }
                mapOf("data" to older.take(r.int("limit", 20)))
            }
            r("POST c/v1/conversations/*/messages") -> post(
                conversation(r[0], me), "CUSTOMER", r.body["body"] as String?, attachmentIds = r.body["attachmentIds"],
                initial = r.body["initialMessages"] as List<String>?,
            )
            r("POST c/v1/conversations/*/messages/*/delivered") -> emptyMap<String, Any>().also {
                val m = conversation(r[0], me).messages.find { it["id"] == r[1] } ?: throw HttpError(404, "no such message")
                m["delivered"] = true
            }
            r("POST c/v1/attachments") -> upload(r).let { attachments[it.id] = it; attachmentJson(it, r.baseUrl) }
            r("GET c/v1/attachments/*") -> attachmentJson(attachments[r[0]] ?: throw HttpError(404, "no such attachment"), r.baseUrl)
            r("GET c/v1/satisfaction/*") -> satisfaction(r[0])
            // The rating and the answers come in separate calls: each keeps what the other gave.
            r("POST c/v1/satisfaction/*/response") -> satisfaction(r[0]).apply {
                this["response"] = (this["response"] as Map<String, Any?>?).orEmpty() + r.body.filterKeys { it == "rating" || it == "answers" }
            }
            r("POST c/v1/satisfaction/*/read") -> emptyMap<String, Any>().also { satisfaction(r[0])["read"] = true }
            r("POST c/v2/pubnub/auth") -> {
                fun keyset(k: Any?) = k as Map<String, Any?> + ("token" to realtime.issueToken(me!!.id, pubnubTtlMillis))
                mapOf(
                    "ttl" to pubnubTtlMillis, "sharedKeyset" to keyset(settings["sharedPubNubKeySet"]),
                    "orgKeysets" to (settings["orgPubNubKeysets"] as List<Any?>?).orEmpty().map(::keyset),
                )
            }
            // Agent side
            r("POST agent/conversations/*/messages") -> post(
                conversation(r[0]), "AGENT", r.body["body"] as String?, r.body["userId"] as String? ?: defaultAgent,
                attachmentIds = r.body["attachmentIds"], template = r.body["template"],
            )
            r("POST agent/conversations/*/typing") -> emptyMap<String, Any>().also {
                realtime.publish("${conversation(r[0]).id}-shared", r.body["status"], r.body["userId"] as String? ?: defaultAgent, signal = true)
            }
            r("POST agent/conversations/*/end") -> end(conversation(r[0]))
            r("POST agent/conversations/*/delete") -> conversation(r[0]).run {
                deleted = true
                closed = true
                json().also { publish(this, "CONVERSATION_DELETED", it) }
            }
            r("POST agent/conversations/*/merge") -> {
                val c = conversation(r[0])
                val target = conversation(r.body["targetId"] as String)
                c.mergedTo = target.id
                c.closed = true
                fun ref(id: String) = mapOf("data" to mapOf("id" to id))
                publish(c, "CONVERSATION_MERGED", mapOf("relationships" to mapOf("source" to ref(c.id), "target" to ref(target.id))))
                c.json()
            }
            r("POST agent/conversations/*/satisfaction") -> {
                val c = conversation(r[0])
                val sat = mutableMapOf("id" to nextId("sat"), "conversationId" to c.id, "form" to seed["satisfactionForm"])
                satisfactions[sat["id"] as String] = sat
                c.satisfaction = sat["id"] as String
                sat.also { publish(c, "CSAT", it) }
            }
            r("POST agent/realtime/revoke") -> emptyMap<String, Any>().also { realtime.revokeTokens() }
            else -> throw HttpError(404, "no such endpoint")
        }
    }

    private fun settingsOf(brand: String?) =
        settings.takeIf { brand == null || brand == brandId } ?: throw HttpError(404, "no such brand")

    private fun customerOf(ex: HttpExchange) = tokens[ex.requestHeaders.getFirst("x-dranebex-tracking-token")]?.let(customers::get)

    private fun newCustomer() = Customer(nextId("cust"), UUID.randomUUID().toString()).also { customers[it.id] = it }

    /** A new tracking token for [c] (KusTrackingToken; its keys also make a KusIdentifiedCustomer). */
    private fun issue(c: Customer): Map<String, Any?> {
        val token = UUID.randomUUID().toString().also { tokens[it] = c.id }
        return mapOf(
            "id" to c.trackingId, "customerId" to c.id, "trackingId" to c.trackingId, "token" to token,
            "verified" to c.verified, "email" to c.email, "externalId" to c.externalId,
        )
    }

    /**
     * Logs [me] in with the JWT's externalId/email; a customer already known by that externalId takes
     * over [me]'s conversations and tokens.
     */
    private fun identify(me: Customer, jwt: String): Map<String, Any?> {
        val base64 = jwt.split(".")[1].replace('-', '+').replace('_', '/')
        val payload = Json.parse(Base64.getDecoder().decode(base64).decodeToString()) as Map<String, Any?>
        val externalId = payload["externalId"] as String?
        val target = customers.values.find { externalId != null && it.externalId == externalId && it !== me } ?: me
        if (target !== me) {
            conversations.values.filter { it.customerId == me.id }.forEach { it.customerId = target.id }
            tokens.replaceAll { _, id -> if (id == me.id) target.id else id }
            customers -= me.id
        }
        target.externalId = externalId ?: target.externalId
        target.email = payload["email"] as String? ?: target.email
        target.verified = true
        return issue(target)
    }

    private fun assistant(id: String) = assistants.find { it["id"] == id } ?: throw HttpError(404, "no such assistant")

    private fun mine(me: Customer, brand: String?) =
        conversations.values.filter { it.customerId == me.id && !it.deleted && (brand == null || it.brandId == brand) }

    /** The conversation [id]; for a client call ([me] set) only one of its own. */
    private fun conversation(id: String, me: Customer? = null) =
        conversations[id]?.takeIf { me == null || it.customerId == me.id } ?: throw HttpError(404, "no such conversation")

    private fun Conversation.document() = mapOf(
        "data" to mapOf(
            "id" to id, "attributes" to attributes, "relationships" to mapOf("customer" to mapOf("data" to mapOf("id" to customerId))),
        ),
    )

    private fun Conversation.json() = mapOf(
        "id" to id, "title" to title, "responders" to responders.toList(), "lastMessageAt" to lastMessageAt, "mergedTo" to mergedTo,
        "isConversationDeleted" to deleted, "isConversationClosed" to closed, "isInAssistantMode" to (assistantId != null),
        "satisfaction" to satisfaction, "rawJson" to Json.write(document()), "lastMessage" to messages.lastOrNull(),
        "channelInfo" to mapOf(
            "data" to mapOf(
                "channels" to listOf(
                    mapOf("type" to "conversation", "name" to "$id-conversation"),
                    mapOf("type" to "shared_conversation", "name" to "$id-shared"),
                ),
            ),
        ),
    )

    /** Publishes the event [name] with [data] on the conversation's channel. */
    private fun publish(c: Conversation, name: String, data: Any?, publisher: String? = null) =
        realtime.publish("${c.id}-conversation", mapOf("name" to name, "brandId" to c.brandId, "data" to data), publisher)

    private fun end(c: Conversation) = c.apply { closed = true }.json().also { publish(c, "CONVERSATION_ENDED", it) }

    /**
     * Stores a message (after the [initial] agent messages sent from [initialFrom], stored unpublished as the
     * customer has already seen them) and publishes it; 423 when the conversation is closed. Agent messages
     * raise the unread count.
     */
    private fun post(
        c: Conversation, direction: String, body: String?, sentBy: String? = null, attachmentIds: Any? = null,
        template: Any? = null, initial: List<String>? = null, initialFrom: String? = null,
    ): Map<String, Any?> {
        if (c.closed) throw HttpError(423, "conversation is closed")
        fun store(direction: String, body: String?, sentBy: String?, ids: Any? = null) = mutableMapOf(
            "id" to nextId("msg"), "body" to body, "direction" to direction, "createdAt" to now(), "sentById" to sentBy,
            "attachmentIds" to ids, "conversationId" to c.id,
        ).also { c.messages += it; c.lastMessageAt = it["createdAt"] as Long }
        initial.orEmpty().forEach { store("AGENT", it, initialFrom) }
        val m = store(direction, body, sentBy, attachmentIds).apply { if (template != null) this["template"] = template }
        if (direction == "AGENT") {
            c.unread++
            c.responders += sentBy!!
        }
        publish(c, if (direction == "AGENT") "AGENT_MESSAGE_RECEIVED" else "USER_MESSAGE_RECEIVED", m, sentBy)
        return m
    }

    /**
     * The KB category [id] with its subcategories and articles up to one page past [offset]: the client sends the
     * count it already holds and replaces its cached category with the answer, so the answer holds those too.
     */
    private fun category(id: String, offset: Int): Map<String, Any?> {
        val c = categories.find { it["id"] == id } ?: throw HttpError(404, "no such category")
        val page = (categories.filter { it["parentId"] == id } + articles.filter { it["categoryId"] == id }).take(offset + KB_PAGE)
        val (subcategories, found) = page.partition { it in categories }
        return c + mapOf(
            "subcategories" to subcategories, "articles" to found,
            "categoryPositions" to subcategories.map { it["id"] }, "positions" to found.map { it["id"] },
        )
    }

    /** The part named "file" of a multipart/form-data upload. */
    private fun upload(r: Call): Attachment {
        val boundary = r.ex.requestHeaders.getFirst("Content-Type").orEmpty().substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) throw HttpError(400, "not a multipart upload")
        val part = String(r.raw, Charsets.ISO_8859_1).split("--$boundary")
            .find { Regex("""[;\s]name="file"""").containsMatchIn(it.substringBefore("\r\n\r\n")) }
            ?: throw HttpError(400, "no file part")
        val head = part.substringBefore("\r\n\r\n")
        val name = Regex("""filename="([^"]*)"""").find(head)?.groupValues?.get(1) ?: "file"
        val type = Regex("""(?i)content-type:\s*(\S+)""").find(head)?.groupValues?.get(1) ?: "application/octet-stream"
        return Attachment(
            UUID.randomUUID().toString().replace("-", ""), String(name.toByteArray(Charsets.ISO_8859_1)), type,
            part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1),
        )
    }

    private fun attachmentJson(a: Attachment, baseUrl: String) =
        mapOf("id" to a.id, "name" to a.name, "contentType" to a.contentType, "link" to "$baseUrl/c/v1/attachments/${a.id}/content")

    private fun satisfaction(id: String) = satisfactions[id] ?: throw HttpError(404, "no such satisfaction")

    private companion object {
        const val KB_PAGE = 20
    }
}
