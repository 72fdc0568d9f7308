/*
 * Builds the public HTTP stack: an OkHttpClient with a disk response cache in the app's private
 * storage, a Retrofit instance on the base url with Moshi, and lazily created KusPublicChatApi and
 * KusPublicKbApi services.
 */
package com.dranebex.core.network.services

import android.content.Context
import com.dranebex.core.network.api.KusPublicChatApi
import com.dranebex.core.network.api.KusPublicKbApi
import com.squareup.moshi.Moshi
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.io.File

internal class KusPublicNetworkManager(
    httpClientBuilder: OkHttpClient.Builder,
    moshi: Moshi,
    baseUrl: String,
    context: Context
) {

    /**
     * 10 * 1024 is an Int, and multiplying by 1024L makes the result a Long: 10,485,760 bytes, a
     * 10 MiB cap.
     */
    private val cacheSize = 10 * 1024 * 1024.toLong()
    private val cacheDir: File = context.getDir("kus_network_cache", Context.MODE_PRIVATE)
    /**
     * Kept internal so other code can reach this same Cache instance. The client below uses it,
     * and .cache() also sets it on the passed builder.
     */
    internal val cache = Cache(cacheDir, cacheSize)

    // Client for public APIs, with caching
    private val cacheHttpClient: OkHttpClient = httpClientBuilder
            .cache(cache)
            .build()

    private val cacheRetrofit: Retrofit by lazy {
        Retrofit.Builder()
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .client(cacheHttpClient)
                .baseUrl(baseUrl)
                .build()
    }

    internal val chatService: KusPublicChatApi by lazy { cacheRetrofit.create(KusPublicChatApi::class.java) }

    internal val kbService: KusPublicKbApi by lazy { cacheRetrofit.create(KusPublicKbApi::class.java) }
}
