/*
 * Keeps the current tracking token in a StateFlow in memory and persists only its token string and
 * verified flag to shared preferences. getToken restores a partial token from preferences when
 * memory is empty, and fetchAndSaveTrackingToken swaps the current token for a fresh one from the
 * API. Every write, whether from the server or from customer identification, goes through
 * saveTrackingToken so memory and preferences stay in step. clear wipes both.
 */
package com.dranebex.core.repository

import com.dranebex.core.models.KusIdentifiedCustomer
import com.dranebex.core.models.KusTrackingToken
import com.dranebex.core.network.api.KusPublicTTApi
import com.dranebex.core.utils.helpers.KusSharedPreferences
import com.dranebex.core.utils.log.KusLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/**
 * "TT" Is short for tracking token
 */
internal class KusTrackingTokenRepositoryImpl(
    private val ttChatApi: KusPublicTTApi,
    private val sharedPreferences: KusSharedPreferences,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : KusTrackingTokenRepository {

    /**
     * Starts null on every instance, so the first getToken call does the restore from preferences.
     */
    private val _currentToken = MutableStateFlow<KusTrackingToken?>(null)
    private val currentToken: StateFlow<KusTrackingToken?> = _currentToken

    override fun clear() {
        sharedPreferences.reset()
        _currentToken.value = null
    }

    override fun setCustomerId(customerId: String) {
        // Mutates the existing object without assigning a new value, so observers are not
        // notified. Does nothing when no token is held.
        _currentToken.value?.customerId = customerId
    }

    override fun getToken(): KusTrackingToken? {
        if (_currentToken.value == null) {
            // The restored token has only the token string and verified flag, with null ids.
            // getCustomerId will therefore go to the server for it.
            sharedPreferences.trackingToken?.let {
                KusLog.kusLogDebug("Returning from Shared pref Tracking token")
                // Token restored from shared preferences
                _currentToken.value =
                    KusTrackingToken(
                        null,
                        null,
                        null,
                        null,
                        it,
                        sharedPreferences.tokenVerified ?: false,
                        true
                    )
            }
        }

        return _currentToken.value
    }

    override fun observeTrackingToken(): StateFlow<KusTrackingToken?> = currentToken

    override fun updateTokenWithCustomer(customer: KusIdentifiedCustomer) {
        // A customer without a token keeps the current one: customer.token null with current "abc"
        // saves "abc". If both are null or blank, nothing changes.
        val newToken = customer.token ?: _currentToken.value?.token
        if (!newToken.isNullOrBlank()) {
            saveTrackingToken(
                KusTrackingToken(
                    id = _currentToken.value?.id,
                    customerId = customer.customerId,
                    trackingId = customer.trackingId,
                    token = newToken,
                    verified = customer.verified,
                    email = customer.email,
                    externalId = customer.externalId
                )
            )
        } else {
            KusLog.kusLogDebug("Ignoring call to updateTokenWithCustomer because no new token provided.")
        }
    }

    override suspend fun fetchAndSaveTrackingToken(): KusTrackingToken? =
        withContext(ioDispatcher) {
            try {
                KusLog.kusLogDebug("Fetching Tracking Token from server")
                // With no token held, an empty string is sent as the old token.
                val oldToken = getToken()?.token.orEmpty()
                return@withContext ttChatApi.refreshTrackingToken(oldToken).also {
                    KusLog.kusLogDebug("Is new TT token equal to old? = ${oldToken == it.token}")
                    saveTrackingToken(it)
                }
            } catch (exception: Exception) {
                // Any failure, including a save error, is logged and yields null.
                KusLog.kusLogError("Exception while fetching Tracking Token", exception)
                null
            }
        }

    override suspend fun getCustomerId(): String? {
        val token = getToken() ?: return null
        // Returns null without fetching when no token exists at all.
        if (token.customerId != null) return token.customerId

        val freshToken = fetchAndSaveTrackingToken()
        return freshToken?.customerId
    }

    /**
     * Only token and verified survive a restart. The other fields live in memory only.
     */
    override fun saveTrackingToken(tt: KusTrackingToken) {
        sharedPreferences.trackingToken = tt.token
        sharedPreferences.tokenVerified = tt.verified
        _currentToken.value = tt
    }
}
