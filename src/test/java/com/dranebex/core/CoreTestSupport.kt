package com.dranebex.core

import android.os.Looper
import com.dranebex.core.models.KusResult
import dranebex.stub.StubServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Base64

/** An apiKey (JWT) whose payload is [payload]. */
fun apiKey(payload: String) = "h.${Base64.getEncoder().withoutPadding().encodeToString(payload.toByteArray())}.s"

/** Starts the stub server (short subscribe long-poll) and inits the core against it. */
fun startCore(): StubServer = StubServer().start().also { server ->
    server.realtime.longPollMillis = 300
    val options = DranebexCoreOptions(host = server.baseUrl)
    val key = apiKey("""{"orgId":"org1","orgName":"stub"}""")
    assertEquals(KusResult.Success(true), DranebexCore.init(RuntimeEnvironment.getApplication(), key, options))
}

/** Stops the realtime clients and the server. */
fun StubServer.stopCore() {
    KusServiceLocator.pubnubService.resetPubnub()
    stop()
}

/** Calls the server ([json] makes it a POST), as the customer with [token]; the body. */
fun StubServer.call(path: String, json: String? = null, token: String? = null): String {
    val request = Request.Builder().url(baseUrl + path).apply {
        json?.let { post(it.toRequestBody("application/json".toMediaType())) }
        token?.let { header("x-dranebex-tracking-token", it) }
    }.build()
    return OkHttpClient().newCall(request).execute().use { it.body!!.string() }
}

/** The first non-null [value], idling the main looper meanwhile; fails after [millis]. */
fun <T : Any> waitFor(millis: Long = 15_000, value: () -> T?): T {
    val end = System.currentTimeMillis() + millis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        check(System.currentTimeMillis() < end) { "nothing after $millis ms" }
        Thread.sleep(20)
    }
}
