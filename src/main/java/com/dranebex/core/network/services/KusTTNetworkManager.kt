/*
 * Builds the OkHttp client once from the given builder, then lazily wraps it in Retrofit with
 * Moshi JSON conversion to create the KusPublicTTApi service.
 */
package com.dranebex.core.network.services

import com.dranebex.core.network.api.KusPublicTTApi
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class KusTTNetworkManager constructor(
    httpClientBuilder: OkHttpClient.Builder, moshi: Moshi, baseUrl: String
) {
    private val httpClient: OkHttpClient = httpClientBuilder.build()

    /**
     * A malformed baseUrl only throws here, on first access to ttService, not in the constructor.
     */
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .client(httpClient)
            .baseUrl(baseUrl)
            .build()
    }

    /**
     * The service is created on first access and reused afterwards.
     */
    val ttService: KusPublicTTApi by lazy {
        retrofit.create(
            KusPublicTTApi::class.java
        )
    }
}
