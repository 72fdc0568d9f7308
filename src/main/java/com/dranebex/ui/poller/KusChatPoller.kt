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
    private var running: Pair<CoroutineScope, Long>? = null

    /**
     * Runs refresh every intervalMs in scope until [stop] or the scope ends. The interval comes
     * again with every server answer: the same scope and interval keep the running loop, so a
     * refresh under way is not cancelled.
     */
    internal fun start(scope: CoroutineScope, intervalMs: Long, refresh: suspend () -> Unit) {
        if (job?.isActive == true && running == scope to intervalMs) return
        stop()
        running = scope to intervalMs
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
