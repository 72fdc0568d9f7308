/*
 * Declares Retrofit suspend-style endpoints for public chat data: the latest settings version,
 * brand chat settings by path or by query, and a schedule with its holidays. Each call resumes the
 * given continuation with the response model.
 */
package com.dranebex.core.network.api;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.dranebex.core.models.KusChatSetting;
import com.dranebex.core.models.KusSchedule;
import com.dranebex.core.models.KusSettingsVersion;

import kotlin.coroutines.Continuation;

public interface KusPublicChatApi {
   @GET("/p/v1/chat/settings/versions/latest")
   Object getSettingsVersion(Continuation<? super KusSettingsVersion> continuation);

   @GET("/p/v2/chat/brands/{brandId}/settings")
   Object getChatSettingsForBrandId(@Path("brandId") String brandId, @Query("version") String version,
         Continuation<? super KusChatSetting> continuation);

   @GET("/p/v2/chat/settings")
   Object getChatSettings(@Query("brandId") String brandId, Continuation<? super KusChatSetting> continuation);

   /**
    * The include=holidays query is fixed in the path template, so every schedule request asks for
    * holidays.
    */
   @GET("/p/v1/schedules/{scheduleId}?include=holidays")
   Object getScheduleWithHoliday(@Path("scheduleId") String scheduleId, Continuation<? super KusSchedule> continuation);
}
