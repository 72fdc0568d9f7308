/*
 * Declares tracking-token storage: a StateFlow to observe the token; synchronous get, save,
 * customer-id and clear calls; and suspend calls that read the customer id or fetch and save a
 * token.
 */
package com.dranebex.core.repository;

import com.dranebex.core.models.KusIdentifiedCustomer;
import com.dranebex.core.models.KusTrackingToken;

import kotlinx.coroutines.flow.StateFlow;

import kotlin.coroutines.Continuation;

public interface KusTrackingTokenRepository {
   StateFlow<KusTrackingToken> observeTrackingToken();

   void setCustomerId(String customerId);

   Object getCustomerId(Continuation<? super String> continuation);

   void updateTokenWithCustomer(KusIdentifiedCustomer customer);

   KusTrackingToken getToken();

   void saveTrackingToken(KusTrackingToken token);

   void clear();

   Object fetchAndSaveTrackingToken(Continuation<? super KusTrackingToken> continuation);
}
