package com.dranebex.ui.model

import androidx.lifecycle.Observer

/**
 * A one-shot value (navigation, toast, re-fetch trigger) posted through LiveData: it is handled
 * by the first [KusEventObserver] only, so a re-attached observer does not repeat it.
 */
class KusEvent<out T>(private val content: T) {
    var hasBeenHandled = false
        private set

    /**
     * The content, or null when it was handled before; marks it handled.
     */
    fun getContentIfNotHandled(): T? = if (hasBeenHandled) null else content.also { hasBeenHandled = true }

    fun peekContent(): T = content
}

/**
 * Calls onEventUnhandledContent with the content of each event not handled before.
 */
class KusEventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<KusEvent<T>> {
    override fun onChanged(event: KusEvent<T>?) {
        if (event != null && !event.hasBeenHandled) {
            event.getContentIfNotHandled()
            onEventUnhandledContent(event.peekContent())
        }
    }
}
