/*
 * Tells the chat provider the user is online or offline as the observed lifecycle starts and
 * stops.
 */
package com.dranebex.ui.activities

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.dranebex.core.models.pubnub.KusPresenceEvent
import com.dranebex.core.providers.KusChatProvider

internal class KusActivityDetector(val chatProvider: KusChatProvider) : LifecycleObserver {

    /**
     * ON_STOP fires whenever the owner leaves the foreground, so backgrounding reports OFFLINE.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun offlineDetector() {
        chatProvider.sendPresenceActivity(KusPresenceEvent.OFFLINE)
    }

    /**
     * ON_START fires again on return, reporting ONLINE after an earlier OFFLINE.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onlineDetector() {
        chatProvider.sendPresenceActivity(KusPresenceEvent.ONLINE)
    }
}
