/*
 * Declares one suspend call that sends a KusPubNubAuthBody and resumes with the resulting
 * KusPubnubAuth wrapped in a KusResult.
 */
package com.dranebex.core.repository.chat;

import com.dranebex.core.models.KusResult;
import com.dranebex.core.network.api.KusPubNubAuthBody;
import com.dranebex.core.network.api.KusPubnubAuth;

import kotlin.coroutines.Continuation;

public interface KusPubnubRepository {
   Object fetchPubnubAuth(KusPubNubAuthBody body, Continuation<? super KusResult<KusPubnubAuth>> continuation);
}
