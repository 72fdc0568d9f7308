/*
 * Fetches a page of history for one channel from the conversation client, starting at an optional
 * time token. It wraps the outcome in a KusResult.
 */
package com.dranebex.core.network.services

import com.dranebex.core.models.KusResult
import com.dranebex.core.models.pubnub.asList
import com.dranebex.core.utils.log.KusLog

internal class ChatHistoryBlock(
    private val startTimeToken: Long?,
    private val service: KusPubnubService,
    private val channelName: String,
) {
    suspend operator fun invoke(): KusResult<List<Any>> {
        KusLog.kusLogDebug("Fetching pubnub history with timeToken: $startTimeToken")
        return try {
            val pubNubHistoryResult =
                service.await(
                    callback = service._pubnubConvo
                        .history(
                            channel = channelName,
                            start = startTimeToken,
                            includeTimetoken = true,
                        )
                )
            // A null await result becomes an empty list, so a Success can carry no items.
            val results = pubNubHistoryResult?.asList() ?: emptyList()

            KusResult.Success(results)
        } catch (e: Exception) {
            // Any exception from await, including an authorization failure, is returned as an
            // Error rather than thrown.
            KusLog.kusLogError("Error while fetching chat history", e)
            KusResult.Error(e)
        }
    }
}
