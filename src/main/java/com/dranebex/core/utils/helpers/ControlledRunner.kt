package com.dranebex.core.utils.helpers

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope

internal class ControlledRunner<T> {

    private var activeTask: Deferred<T>? = null

    suspend fun cancelPreviousThenRun(block: suspend () -> T): T {
        // Waits for the previous task to finish cancelling, so two blocks never run at once.
        activeTask?.cancelAndJoin()
        return coroutineScope {
            async { block() }.also { task ->
                // Stored before the handler is registered: a task that has already finished runs
                // the handler at once, and it must clear this slot, not be stored after it.
                activeTask = task
                task.invokeOnCompletion {
                    // Clears the slot once the task ends for any reason, so the next call starts
                    // fresh.
                    activeTask = null
                }
            }.await()
        }
    }

    suspend fun joinPreviousOrRun(block: suspend () -> T): T {
        // Callers arriving while a task runs share its result instead of starting another.
        activeTask?.let { return it.await() }
        return coroutineScope {
            async { block() }.also { task ->
                activeTask = task
                task.invokeOnCompletion {
                    activeTask = null
                }
            }.await()
        }
    }
}
