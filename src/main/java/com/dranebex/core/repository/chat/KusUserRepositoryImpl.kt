/*
 * Loads chat users and the identified customer through the client chat API, running each call on
 * the I/O dispatcher and returning failures as KusResult.Error instead of throwing them. User
 * lookups share one cache keyed by user id. Assistant users sit in the same cache under an
 * "Assistant_" + id key and are built from the assistant repository's data. Concurrent fetches of
 * one user id go through a per-id ControlledRunner. clear() empties both the runners and the
 * cache.
 */
package com.dranebex.core.repository.chat

import androidx.annotation.VisibleForTesting
import com.dranebex.core.exception.KusApplicationException
import com.dranebex.core.models.KusIdentifiedCustomer
import com.dranebex.core.models.KusIdentityPostBody
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusCustomerDescribeAttributes
import com.dranebex.core.models.chat.KusUser
import com.dranebex.core.network.api.KusClientChatApi
import com.dranebex.core.utils.helpers.ControlledRunner
import com.dranebex.core.utils.log.KusLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

internal class KusUserRepositoryImpl(
    @VisibleForTesting
    internal val service: KusClientChatApi,
    private val assistantRepository: KusAssistantRepository,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    // Concurrent maps: screens look users up at the same time on the I/O pool.
    @VisibleForTesting
    internal val userCache: MutableMap<String, KusResult<KusUser>> = ConcurrentHashMap(),
    private val controlledRunner: ConcurrentMap<String, ControlledRunner<KusResult<KusUser>>> = ConcurrentHashMap()
) : KusUserRepository {

    /**
     * Empties both maps, so every later getUser or getAssistantUser call goes back to its source
     * instead of the cache.
     */
    override fun clear() {
        controlledRunner.clear()
        userCache.clear()
    }

    override suspend fun describeCustomer(
        attributes: KusCustomerDescribeAttributes
    ): KusResult<Boolean> = withContext(ioDispatcher) {
        try {
            // The response is ignored. Finishing without an exception is all that counts, and it
            // is reported as Success(true).
            service.describeCustomer(attributes)
            KusResult.Success(true)
        } catch (exception: Exception) {
            KusLog.kusLogError("Error while calling describeCustomer", exception)
            KusResult.Error(exception)
        }
    }

    override suspend fun getAssistantUser(assistantId: String): KusResult<KusUser> = withContext(ioDispatcher) {
        // If user cache has assistant, return it.
        val userKey = "Assistant_$assistantId"
        // Only Success results are ever put in userCache, so a cached hit always returns a
        // Success.
        if (userCache.containsKey(userKey)) {
            return@withContext userCache[userKey]!!
        }

        return@withContext try {
            val assistantResult = assistantRepository.getAssistant(assistantId)
            if (assistantResult is KusResult.Success) {
                // Builds a KusUser with only displayName and avatarUrl set; for example, an
                // assistant whose publicName is "Support" becomes a user whose displayName is
                // "Support".
                val result = assistantResult.data.run {
                    KusResult.Success(
                        KusUser(
                            displayName = publicName,
                            avatarUrl = avatarUrl,
                        )
                    )
                }
                // The result is cached under the prefixed key, so assistant id "42" is stored as
                // "Assistant_42".
                userCache[userKey] = result
                return@withContext result
            } else {
                // A non-Success result from the assistant repository is not cached, so the next
                // call for this id asks the repository again.
                return@withContext KusResult.Error(
                    KusApplicationException(
                        "Error while calling getAssistantUser. Couldn't get assistant with id $assistantId"
                    )
                )
            }
        } catch (exception: Exception) {
            KusLog.kusLogError("Error while calling getAssistantUser", exception)
            KusResult.Error(exception)
        }
    }

    override suspend fun getUser(userId: String): KusResult<KusUser> = withContext(ioDispatcher) {
        // If user cache has user, return it.
        if (userCache.containsKey(userId)) {
            return@withContext userCache[userId]!!
        }

        return@withContext try {
            // There is one runner per userId (the concurrent map's getOrPut keeps only one), so
            // concurrent calls for the same id go through the same joinPreviousOrRun. Runners stay
            // in the map until clear().
            val runner =
                controlledRunner.getOrPut(userId, defaultValue = { ControlledRunner() })
            runner.joinPreviousOrRun {
                KusLog.kusLogDebug("Fetching user $userId from runner")
                val user = service.getUser(userId = userId)
                KusResult.Success(user).also {
                    // The cache is filled inside the runner block, so later callers are answered
                    // by the cache check above and never reach the runner.
                    userCache[userId] = it
                }
            }
        } catch (exception: Exception) {
            // A failed fetch leaves nothing in userCache, so the next call for this id goes
            // through the runner again.
            KusLog.kusLogError("Error while fetching users", exception)
            KusResult.Error(exception)
        }
    }

    /**
     * Sends the JWT unchanged in KusIdentityPostBody to the identity endpoint and returns the
     * identified customer it responds with.
     */
    override suspend fun login(jwtToken: String): KusResult<KusIdentifiedCustomer> = withContext(ioDispatcher) {
        try {
            val resp = service.identity(KusIdentityPostBody(jwtToken))
            KusResult.Success(resp)
        } catch (e: Exception) {
            KusLog.kusLogError("Error while calling identify", e)
            KusResult.Error(e)
        }
    }
}
