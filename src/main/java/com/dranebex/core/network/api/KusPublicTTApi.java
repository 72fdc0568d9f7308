/*
 * Declares one Retrofit endpoint that sends the current tracking token in a request header and
 * resumes with a refreshed KusTrackingToken.
 */
package com.dranebex.core.network.api;

import retrofit2.http.GET;
import retrofit2.http.Header;

import com.dranebex.core.models.KusTrackingToken;

import kotlin.coroutines.Continuation;

public interface KusPublicTTApi {
   @GET("/c/v1/tracking/tokens/current")
   Object refreshTrackingToken(@Header("x-dranebex-tracking-token") String trackingToken,
         Continuation<? super KusTrackingToken> continuation);
}
