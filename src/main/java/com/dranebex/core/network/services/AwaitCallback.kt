/*
 * Turns a PubNub callback result into the outcome of a suspended call. A success resumes the
 * waiting coroutine with the value, which may be null. A failure resumes it with an exception. An
 * access-denied error starts a background re-init through the service, unless it is the
 * push-notifications-not-enabled message. Once the service's shared retry count reaches its
 * maximum, the caller gets a KusAuthorizationException instead.
 */
package com.dranebex.core.network.services

import com.dranebex.core.exception.KusAuthorizationException
import com.dranebex.core.utils.log.KusLog
import com.pubnub.api.PubNubError
import com.pubnub.api.v2.callbacks.Result
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * A Callback that's given to await
 */
internal class AwaitCallback<T>(
    private val cont: CancellableContinuation<T?>,
    private val service: KusPubnubService
) : java.util.function.Consumer<Result<T>> {
    override fun accept(output: Result<T>) {
        val exception = output.exceptionOrNull()
        if (exception != null) {
            KusLog.kusLogError(
                "Pubnub Error - statusCode: ${exception.statusCode} - ${exception.pubnubError}",
                exception
            )

            val error = exception.pubnubError
            var failure: Exception = exception
            if (error != null) {
                val isAccessDenied =
                    service.toType(error) == PubNubError.INVALID_ACCESS_TOKEN || exception.statusCode == 403
                val isPushNotificationError =
                    exception.errorMessage?.contains(
                        "Use of the mobile push notifications API requires Push Notifications which is not enabled for this " +
                                "subscribe key."
                    ) == true
                if (isAccessDenied && !isPushNotificationError) {
                    // The counter lives on the service, so every callback shares it. With
                    // maxRetries 3, the first three denials each launch a re-init and later ones
                    // fail with KusAuthorizationException.
                    if (service.authRetries < service.maxRetries) {
                        KusLog.kusLogDebug("Access denied to Pubnub. Calling auth endpoint")
                        service.authRetries++
                        CoroutineScope(service.ioDispatcher).launch {
                            // The re-init runs in a new scope, not as a child of the caller, so
                            // cancelling the waiting coroutine does not stop it.
                            service.initAndSubscribe()
                        }
                    } else {
                        failure =
                            KusAuthorizationException("Access denied to Pubnub. Call Auth endpoint")
                    }
                }
            }

            // When a re-init was launched, the caller still receives the original PubNub
            // exception.
            cont.resumeWithException(failure)
        } else cont.resume(output.getOrNull())
    }
}
