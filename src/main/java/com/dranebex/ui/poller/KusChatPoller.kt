package com.dranebex.ui.poller

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Refreshes the open chat periodically, as a fallback to realtime messages. One chat polls at a
 * time: start replaces the running loop.
 */
class KusChatPoller internal constructor() {
    private var job: Job? = null

    /**
     * Runs refresh every intervalMs in scope until [stop] or the scope ends.
     */
    internal fun start(scope: CoroutineScope, intervalMs: Long, refresh: suspend () -> Unit) {
        stop()
        job = scope.launch {
            while (isActive) {
                delay(intervalMs)
                refresh()
            }
        }
    }

    internal fun stop() {
        job?.cancel()
        job = null
    }
}
