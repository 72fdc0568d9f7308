/*
 * Turns each network-connected value into an event holding the network monitor's decision on
 * whether to reconnect; the monitor alone makes that decision.
 */
package com.dranebex.ui.ui.chat

import androidx.arch.core.util.Function
import com.dranebex.ui.model.KusEvent
import com.dranebex.ui.utils.KusNetworkMonitor

class ReconnectEventMapper(private val networkMonitor: KusNetworkMonitor) :
    Function<Boolean, KusEvent<Boolean>> {
    override fun apply(input: Boolean): KusEvent<Boolean> {
        val shouldReconnect = networkMonitor.shouldReconnect(input)
        return KusEvent(shouldReconnect)
    }
}
