/*
 * Adds fixed client headers, a language header and a User-Agent to each request, then reads a
 * polling interval from the response header and passes it to the PollerConfigProvider. If building
 * or sending throws an IllegalArgumentException whose message mentions a url, it reads and logs
 * the raw cache entry for that url. It then evicts that entry, or the whole cache if no entry
 * matches, and sends the original request once more. setCache must run before that recovery path
 * is reached, because the cache is a lateinit field.
 */
package com.dranebex.core.network.interceptors

import android.os.Build
import com.dranebex.core.listeners.PollerConfigProvider
import com.dranebex.core.utils.extensions.formattedLanguage
import com.dranebex.core.utils.log.KusLog
import okhttp3.Cache
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.io.FileSystem
import okio.buffer
import java.io.File
import java.util.Locale
import kotlin.io.use

internal class KusHeadersInterceptor(
    val locale: Locale?,
    private val pollerConfigProvider: PollerConfigProvider
) : Interceptor {

    /**
     * Set only through setCache and read only on the recovery path, where an unset value throws.
     */
    private lateinit var cache: Cache

    override fun intercept(chain: Interceptor.Chain): Response {
        return try {
            val requestBuilder = chain.request().newBuilder()
            requestBuilder
                .header(X_DRANEBEX_HEADER_KEY, "dranebex")
                .header("Accept-Language",
                    locale?.formattedLanguage() ?: Locale.getDefault().language)
                .header("x-dranebex-client", "customer-android")
                .header("x-dranebex-version", "release-v3.3.1")
                .header("Content-Type", "application/json")

            // header() changes the builder in place, so the returned builder is not needed here.
            addUserAgentHeader(requestBuilder)

            val response = chain.proceed(requestBuilder.build())
            updateChatPollingInterval(response)

            return response
        } catch (exception: IllegalArgumentException) {
            KusLog.kusLogError("Exception thrown while intercepting the headers 3.3.1")
            val exceptionMessage = exception.message
            // Only url-related failures are treated as a corrupt cache entry. The retry sends the
            // original request without the added headers, and a second failure propagates to the
            // caller.
            if (exceptionMessage != null && exceptionMessage.contains("url", ignoreCase = true)) {
                val request = chain.request()
                val cached = deleteCacheEntry(request.url, exception)
                KusLog.kusLogInfo("Cache deleted = $cached")
                chain.proceed(request)
            } else {
                throw exception
            }
        }
    }

    private fun addUserAgentHeader(builder: Request.Builder): Request.Builder {
        return try {
            builder.header("User-Agent", getUserAgentHeaderValue())
        } catch (e: Exception) {
            KusLog.kusLogInfo("Error while adding UserAgentHeader", e)
            builder
        }
    }

    private fun deleteCacheEntry(url: HttpUrl, t: Throwable): Boolean {
        val cachedString = readCacheEntry(url)
        return evictCorruptedCacheEntry(url).also {
            reportUrlCacheException(cachedString ?: "Empty cache entry.", t)
        }
    }

    /**
     * Removes every cached url equal to the request's url through the cache's url iterator and
     * returns true. If none matched, it clears the entire cache and returns false.
     */
    private fun evictCorruptedCacheEntry(url: HttpUrl): Boolean {
        var status = false
        val urlString = url.toString()
        KusLog.kusLogInfo("Searching for matching url: $urlString")
        val iterator = cache.urls()
        while (iterator.hasNext()) {
            if (iterator.next() == urlString) {
                KusLog.kusLogInfo("Found matching URL and Evicting cache entry.")
                iterator.remove()
                status = true
            }
        }
        if (!status) {
            KusLog.kusLogInfo("No matching URL found.")
            cache.evictAll()
        }
        return status
    }

    private fun readCacheEntry(url: HttpUrl): String? {
        val key = Cache.key(url)
        val cacheDirectory: File = cache.directory
        // OkHttp names an entry's files after Cache.key(url) with an index suffix; the .0 file is
        // read whole as UTF-8 text for logging.
        val file = File(cacheDirectory, "$key.0")
        // A request that was never cached has no entry to read.
        if (!FileSystem.SYSTEM.exists(file)) return null
        return FileSystem.SYSTEM.source(file).buffer().use { it.readUtf8() }
    }

    private fun reportUrlCacheException(cacheEntry: String, t: Throwable) {
        KusLog.kusLogError("*** CACHE ENTRY START ***")
        KusLog.kusLogInfo(cacheEntry)
        KusLog.kusLogInfo("Reported exception on our end was : ${t.message} ")
        KusLog.kusLogError("*** CACHE ENTRY END ***")
    }

    private fun updateChatPollingInterval(response: okhttp3.Response) {
        // A missing header yields null and a non-numeric one is caught, so neither changes the
        // interval; for example, a value of "5000" passes 5000L to updateRefreshInterval.
        val pollerInterval = try {
            response.headers["x-dranebex-chat-messages-global-poller"]?.toLong()
        } catch (e: NumberFormatException) {
            null
        }
        pollerInterval?.let {
            pollerConfigProvider.updateRefreshInterval(it)
        }
    }

    /**
     * For example "com.dranebex.core/3.3.1 (<model>; android 14;)".
     */
    fun getUserAgentHeaderValue(): String =
        "com.dranebex.core/3.3.1 (${Build.MODEL}; android ${Build.VERSION.RELEASE};)"

    fun setCache(cache: Cache) {
        this.cache = cache
    }

    companion object {
        private const val X_DRANEBEX_HEADER_KEY = "X-Dranebex"
    }
}
