package com.dranebex.core.network.api

/**
 * The realtime access granted by POST /c/v2/pubnub/auth: ttl in milliseconds, the shared keyset
 * of the conversations and the organisation's keysets (for push) with their tokens.
 */
data class KusPubnubAuth(
    val ttl: Long,
    val sharedKeyset: KeySet,
    val orgKeysets: List<KeySet> = emptyList()
) {
    /**
     * brand is filled in by the SDK from the settings' keyset with the same keys.
     */
    data class KeySet(
        val publishKey: String? = null,
        val subscribeKey: String? = null,
        val token: String? = null,
        var brand: String? = null
    )
}

/**
 * The request body of POST /c/v2/pubnub/auth.
 */
data class KusPubNubAuthBody(val allowUnauthenticated: Boolean, val outboundChannelEnabled: Boolean)
