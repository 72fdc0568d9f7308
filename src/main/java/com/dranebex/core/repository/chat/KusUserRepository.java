/*
 * Declares user operations as suspend calls resuming with a KusResult: logging in with a token to
 * get an identified customer, describing the customer with attributes, and loading a user or an
 * assistant user by id, plus a synchronous clear.
 */
package com.dranebex.core.repository.chat;

import com.dranebex.core.models.KusIdentifiedCustomer;
import com.dranebex.core.models.KusResult;
import com.dranebex.core.models.chat.KusCustomerDescribeAttributes;
import com.dranebex.core.models.chat.KusUser;

import kotlin.coroutines.Continuation;

public interface KusUserRepository {
   Object login(String token, Continuation<? super KusResult<KusIdentifiedCustomer>> continuation);

   Object describeCustomer(KusCustomerDescribeAttributes attributes, Continuation<? super KusResult<Boolean>> continuation);

   Object getUser(String userId, Continuation<? super KusResult<KusUser>> continuation);

   Object getAssistantUser(String assistantId, Continuation<? super KusResult<KusUser>> continuation);

   void clear();
}
