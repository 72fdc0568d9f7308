package com.dranebex.core.network.services

import com.dranebex.core.DranebexCore
import com.dranebex.core.models.KusChatSetting
import com.dranebex.core.models.KusTrackingToken

/**
 * Loads the customer and org ids and tells whether pubnub can be initialised:
 * chat must be enabled and a tracking token, customer id and org id must be present.
 */
internal suspend fun KusPubnubService.shouldInitialisePubnub(chatSetting: KusChatSetting): Boolean {
    if (!chatSetting.enabled) return false
    // A first run has no stored token yet: it is fetched here, as init needs it for realtime.
    val trackingToken: KusTrackingToken? =
        trackingTokenRepository.getToken() ?: trackingTokenRepository.fetchAndSaveTrackingToken()
    // These fields are set even when the check fails.
    _customerId = trackingTokenRepository.getCustomerId()
    _orgId = DranebexCore.orgId
    // Only a null id falls back to "system"; a blank id is used as the uuid, though the check
    // below rejects it.
    uuid = _customerId ?: "system"
    return trackingToken != null && !_customerId.isNullOrBlank() && _orgId != null
}
