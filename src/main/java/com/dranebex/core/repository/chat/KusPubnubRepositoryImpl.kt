/*
 * Fetches a PubNub auth token from the server on the I/O dispatcher and returns it wrapped in
 * KusResult, logging the attempt and turning any Exception into KusResult.Error instead of
 * throwing it.
 */
package com.dranebex.core.repository.chat

import com.dranebex.core.models.KusResult
import com.dranebex.core.network.api.KusPubNubAuthBody
import com.dranebex.core.network.api.KusPubnubAuth
import com.dranebex.core.network.api.KusPubnubDranebexApi
import com.dranebex.core.utils.log.KusLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class KusPubnubRepositoryImpl(
    private val service: KusPubnubDranebexApi,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : KusPubnubRepository {

    /**
     * The call runs on ioDispatcher, so the caller's thread is not blocked. The dispatcher is
     * injectable and defaults to Dispatchers.IO.
     */
    override suspend fun fetchPubnubAuth(
        body: KusPubNubAuthBody
    ): KusResult<KusPubnubAuth> = withContext(ioDispatcher) {
        try {
            KusLog.kusLogDebug("Fetching PubNub auth token")
            KusResult.Success(service.postPubnubAuth(body))
        } catch (exception: Exception) {
            KusLog.kusLogError("Error while fetching PubNub auth token from server", exception)
            KusResult.Error(exception)
        }
    }
}
