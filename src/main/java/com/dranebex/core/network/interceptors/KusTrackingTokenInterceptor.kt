/*
 * Makes sure each request carries a tracking token header. When the repository has no token, it
 * fetches one from the tracking-token endpoint through the rest of the chain and stores it if it
 * is non-blank. A failed or throwing fetch leaves the original request unchanged. Any 401
 * response, from the fetch or from the real request, clears the stored token so the next call
 * fetches again.
 */
package com.dranebex.core.network.interceptors

import com.dranebex.core.models.KusTrackingToken
import com.dranebex.core.repository.KusTrackingTokenRepository
import com.dranebex.core.utils.log.KusLog
import com.squareup.moshi.Moshi
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class KusTrackingTokenInterceptor(
    private val moshi: Moshi,
    private val baseUrl: String,
    private val trackingTokenRepository: KusTrackingTokenRepository
) : Interceptor {

    private fun Request.Builder.addHeaders(trackingToken: String): Request.Builder =
        header("x-dranebex-tracking-token", trackingToken)

    override fun intercept(chain: Interceptor.Chain): Response {
        val trackingToken = trackingTokenRepository.getToken()
        var tt = trackingToken?.token
        val initialRequest = chain.request()
        // Only the token fetch is tried: the request itself is sent once, below, and its failure
        // reaches the caller.
        val request = try {
            if (tt.isNullOrBlank()) {
                KusLog.kusLogDebug("TT is null, fetching in interceptor")
                // Built from the original request, so it keeps that request's headers but becomes
                // a bodyless GET to the token endpoint.
                val ttRequest = initialRequest.newBuilder()
                    .get()
                    .url("$baseUrl/c/v1/tracking/tokens/current")
                    .build()

                val ttResponse = chain.proceedDeletingTokenOnClientError(ttRequest)

                if (ttResponse.isSuccessful) {
                    val tokenAdapter = moshi.adapter(KusTrackingToken::class.java)
                    val token = tokenAdapter.fromJson(ttResponse.body?.string().toString())
                    KusLog.kusLogDebug("TT Response $token")
                    if (!token?.token.isNullOrBlank()) {
                        trackingTokenRepository.saveTrackingToken(token!!)
                    }
                    // When the body held no token, the header is still added, with an empty value.
                    tt = token?.token.orEmpty()
                    initialRequest.newBuilder()
                        .addHeaders(tt)
                        .build()
                } else {
                    // An unsuccessful fetch response is closed here since it is not returned, and
                    // the request goes out without the header.
                    ttResponse.close()
                    initialRequest
                }
            } else {
                initialRequest.newBuilder()
                    .addHeaders(tt)
                    .build()
            }
        } catch (e: Exception) {
            KusLog.kusLogError("Error fetching TT in interceptor for url ${initialRequest.url}", e)
            initialRequest
        }
        return chain.proceedDeletingTokenOnClientError(request)
    }

    /**
     * Used for both the token fetch and the final request, so a 401 from either clears the stored
     * token.
     */
    private fun Interceptor.Chain.proceedDeletingTokenOnClientError(request: Request): Response {
        return proceed(request).also {
            if (it.code == 401) {
                trackingTokenRepository.clear()
            }
        }
    }
}
