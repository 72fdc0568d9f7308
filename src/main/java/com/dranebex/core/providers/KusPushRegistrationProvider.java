/*
 * Declares suspend calls to register a device push token and to deregister the device, each
 * resuming with a Boolean KusResult.
 */
package com.dranebex.core.providers;

import com.dranebex.core.models.KusResult;

import kotlin.coroutines.Continuation;

public interface KusPushRegistrationProvider {
   Object registerDeviceToken(String token, Continuation<? super KusResult<Boolean>> continuation);

   Object deregisterDeviceForPushNotifications(Continuation<? super KusResult<Boolean>> continuation);
}
