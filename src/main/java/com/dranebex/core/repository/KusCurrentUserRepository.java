/*
 * Declares one suspend call that resumes with the current customer wrapped in a KusResult.
 */
package com.dranebex.core.repository;

import com.dranebex.core.models.KusResult;
import com.dranebex.core.models.chat.KusCurrentCustomer;

import kotlin.coroutines.Continuation;

public interface KusCurrentUserRepository {
   Object getCurrentCustomer(Continuation<? super KusResult<KusCurrentCustomer>> continuation);
}
