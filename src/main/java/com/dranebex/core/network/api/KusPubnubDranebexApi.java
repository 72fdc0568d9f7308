/*
 * Declares one Retrofit endpoint that posts a KusPubNubAuthBody as the request body and resumes
 * with a KusPubnubAuth.
 */
package com.dranebex.core.network.api;

import retrofit2.http.Body;
import retrofit2.http.POST;

import kotlin.coroutines.Continuation;

public interface KusPubnubDranebexApi {
   @POST("/c/v2/pubnub/auth")
   Object postPubnubAuth(@Body KusPubNubAuthBody body, Continuation<? super KusPubnubAuth> continuation);
}
