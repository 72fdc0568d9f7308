/*
 * Streams the SDK's set of active conversation ids to a Dart event channel. onListen registers an
 * observer that forwards each update, and the field keeps that instance so onCancel can unregister
 * it. If onCancel runs with no observer registered, it only resets the field.
 */
package dranebex.bridge

import androidx.lifecycle.Observer

import com.dranebex.ui.Dranebex

import io.flutter.plugin.common.EventChannel

internal class ActiveConversationsHandler : EventChannel.StreamHandler {
    private var observer: Observer<@JvmSuppressWildcards Set<String>>? = null

    override fun onListen(arguments: Any?, eventSink: EventChannel.EventSink?) {
        if (eventSink == null) {
            return
        }

        val newObserver = Observer<@JvmSuppressWildcards Set<String>> { conversationIds ->
            deliverConversationIds(eventSink, conversationIds)
        }
        observer = newObserver

        Dranebex
            .instance
            .observeActiveConversationIds()
            .observeForever(newObserver)
    }

    override fun onCancel(arguments: Any?) {
        observer?.let { registeredObserver ->
            Dranebex
                .instance
                .observeActiveConversationIds()
                .removeObserver(registeredObserver)
        }
        observer = null
    }

    private fun deliverConversationIds(
        eventSink: EventChannel.EventSink,
        conversationIds: Set<String>,
    ) {
        // The set is copied into an ArrayList because Flutter's standard codec encodes Lists but
        // not Sets.
        eventSink.success(ArrayList(conversationIds))
    }
}
