/*
 * Fetches the current customer from the client chat API on the IO dispatcher and wraps the outcome
 * in a result. Nothing is cached, so each call makes a new request.
 */
package com.dranebex.core.repository

import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusCurrentCustomer
import com.dranebex.core.network.api.KusClientChatApi
import com.dranebex.core.utils.log.KusLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class KusCurrentUserRepositoryImpl(
    private val service: KusClientChatApi,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : KusCurrentUserRepository {

    override suspend fun getCurrentCustomer(): KusResult<KusCurrentCustomer> {
        return withContext(ioDispatcher) {
            try {
                val currentCustomer =
                    service.getCurrentCustomer()

                KusResult.Success(
                    currentCustomer
                )
            } catch (ex: Exception) {
                // Any exception is logged and returned as an Error, never thrown to the caller.
                KusLog.kusLogError("Exception while fetching Current User", ex)
                KusResult.Error(ex)
            }
        }
    }
}
