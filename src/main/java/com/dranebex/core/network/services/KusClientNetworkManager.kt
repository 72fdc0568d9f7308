/*
 * Builds the authenticated HTTP stack: an OkHttpClient with the tracking-token interceptor, a
 * Retrofit instance using Moshi and the base url, and the chat and realtime API services created
 * from it. addInterceptor changes the passed builder itself, so clients built later from the same
 * builder also get this interceptor.
 */
package com.dranebex.core.network.services

import com.dranebex.core.network.api.KusClientChatApi
import com.dranebex.core.network.api.KusPubnubDranebexApi
import com.dranebex.core.network.interceptors.KusTrackingTokenInterceptor
import com.dranebex.core.repository.KusTrackingTokenRepository
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

internal class KusClientNetworkManager(
        httpClientBuilder: OkHttpClient.Builder,
        moshi: Moshi,
        baseUrl: String,
        trackingTokenRepository: KusTrackingTokenRepository
) {

    // Client with auth
    private val authHttpClient: OkHttpClient =
        httpClientBuilder
            .addInterceptor(KusTrackingTokenInterceptor(moshi, baseUrl, trackingTokenRepository))
            .build()

    private val clientRetrofit: Retrofit by lazy {
        Retrofit.Builder()
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .client(authHttpClient)
            .baseUrl(baseUrl)
            .build()
    }

    /**
     * Retrofit and both services are lazy, so nothing is created until a service is first read,
     * and each service is then reused.
     */
    val chatService: KusClientChatApi by lazy { clientRetrofit.create(KusClientChatApi::class.java) }

    val pubnubService: KusPubnubDranebexApi by lazy { clientRetrofit.create(KusPubnubDranebexApi::class.java) }
}
