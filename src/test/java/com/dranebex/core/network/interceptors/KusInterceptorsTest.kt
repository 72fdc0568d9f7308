/*
 * Runs the headers and tracking-token interceptors against a MockWebServer, and the token flow end
 * to end against the stub server. Each MockWebServer test queues its responses in order and then
 * reads the recorded requests in that same order, so each request is paired with the response
 * queued for it.
 */
package com.dranebex.core.network.interceptors

import android.os.Looper
import com.dranebex.core.DranebexCore
import com.dranebex.core.KusServiceLocator
import com.dranebex.core.listeners.PollerConfigProvider
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.KusTrackingToken
import com.dranebex.core.network.services.KusTTNetworkManager
import com.dranebex.core.repository.KusTrackingTokenRepositoryImpl
import com.dranebex.core.startCore
import com.dranebex.core.stopCore
import com.dranebex.core.utils.helpers.KusSharedPreferencesImpl
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class KusInterceptorsTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    /**
     * Sends one GET to the conversations path through only the given interceptor, and closes the
     * response at once.
     */
    private fun call(interceptor: Interceptor) = OkHttpClient.Builder().addInterceptor(interceptor).build()
        .newCall(Request.Builder().url(server.url("/c/v1/conversations")).build()).execute().close()

    @Test
    fun headersGoOnEveryCallAndOnlyANumericPollerHeaderSetsTheInterval() {
        val poller = PollerConfigProvider()
        val interceptor = KusHeadersInterceptor(Locale("fr", "CA"), poller)
        // Two calls: one is answered with a numeric poller header and one with text. The interval
        // read afterwards shows that only the number was taken.
        server.enqueue(MockResponse().setHeader("x-dranebex-chat-messages-global-poller", "5000"))
        server.enqueue(MockResponse().setHeader("x-dranebex-chat-messages-global-poller", "soon"))
        call(interceptor)
        call(interceptor)
        // Idled so that any value posted to the main thread reaches the LiveData before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        repeat(2) {
            val request = server.takeRequest()
            assertEquals("dranebex", request.getHeader("X-Dranebex"))
            // The fr-CA locale becomes fr_ca, with an underscore and in lower case.
            assertEquals("fr_ca", request.getHeader("Accept-Language"))
            assertEquals("customer-android", request.getHeader("x-dranebex-client"))
            assertTrue(request.getHeader("User-Agent")!!.startsWith("com.dranebex.core/3.3.1 ("))
        }
        assertEquals(5000L, poller.observeChatRefreshIntervalInMs().value)
    }

    @Test
    fun trackingTokenIsFetchedWhenMissingAndFetchedAgainAfterA401() {
        val baseUrl = server.url("/").toString().trimEnd('/')
        val moshi = KusServiceLocator.moshi
        val repository = KusTrackingTokenRepositoryImpl(
            KusTTNetworkManager(OkHttpClient.Builder(), moshi, baseUrl).ttService,
            KusSharedPreferencesImpl(RuntimeEnvironment.getApplication())
        )
        val interceptor = KusTrackingTokenInterceptor(moshi, baseUrl, repository)
        listOf(
            MockResponse().setBody("""{"token":"t1","customerId":"c1"}"""), MockResponse(), // no token: fetch, then call
            MockResponse().setResponseCode(401), // the token expired: dropped
            MockResponse().setResponseCode(500), MockResponse(), // the fetch fails: the call goes without
            MockResponse().setBody("""{"token":"t2","customerId":"c1"}"""), MockResponse(),
        ).forEach(server::enqueue)
        // The four calls run as follows: fetch t1, then call; a call answered 401, which drops the
        // token; a fetch answered 500, then the call sent without a token; fetch t2, then call.
        repeat(4) { call(interceptor) }

        val token = "/c/v1/tracking/tokens/current"
        val call = "/c/v1/conversations"
        // Seven requests in all; the token fetches never carry the tracking token header.
        listOf(token to null, call to "t1", call to "t1", token to null, call to null, token to null, call to "t2")
            .forEach { (path, header) ->
                val request = server.takeRequest()
                assertEquals(path, request.path)
                assertEquals(header, request.getHeader("x-dranebex-tracking-token"))
            }
        assertEquals("t2", repository.getToken()?.token)

        // The call times out after it was sent: its failure reaches the caller, and it is not sent again.
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE))
        val client = OkHttpClient.Builder().addInterceptor(interceptor).readTimeout(300, TimeUnit.MILLISECONDS).build()
        // A POST whose response never comes: the read timeout of 300 ms raises an IOException to
        // the caller.
        assertThrows(IOException::class.java) { client.newCall(Request.Builder().url(server.url(call)).post("{}".toRequestBody()).build()).execute() }
        // The seven earlier requests plus this one; a retry or a token fetch here would push the
        // count past eight.
        assertEquals(8, server.requestCount)
    }

    @Test
    fun aTokenTheServerNoLongerKnowsIsAnswered401AndTheNextClientCallRunsOnAFreshOne() {
        val stub = startCore()
        try {
            val tokens = KusServiceLocator.trackingTokenRepository
            // The stub server does not know this token; the first call sends it and gets a 401,
            // returned as an HttpException in the error result.
            tokens.saveTrackingToken(KusTrackingToken(token = "expired"))
            fun conversations() = runBlocking { DranebexCore.instance.kusChatProvider().fetchConversations(1, 20) }
            assertEquals(401, ((conversations() as KusResult.Error).exception as HttpException).code())
            // The second call succeeds without a retry by the test, so the 401 led to a fresh
            // token being fetched and saved.
            assertTrue(conversations() is KusResult.Success)
            assertNotEquals("expired", tokens.getToken()?.token)
        } finally {
            stub.stopCore()
        }
    }
}
