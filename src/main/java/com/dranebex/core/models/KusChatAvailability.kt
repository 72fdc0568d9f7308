package com.dranebex.core.models

/**
 * Whether chat is open now: online, outside business hours (or on a holiday), or disabled.
 */
sealed class KusChatAvailability {
    object KUS_ONLINE : KusChatAvailability()

    object KUS_OFFLINE : KusChatAvailability()

    object KUS_DISABLED : KusChatAvailability()
}
