/*
 * Declares suspend access to chat settings, a business schedule by id and chat availability, each
 * resuming with a KusResult, plus a synchronous clear.
 */
package com.dranebex.core.repository;

import com.dranebex.core.models.KusChatAvailability;
import com.dranebex.core.models.KusChatSetting;
import com.dranebex.core.models.KusResult;
import com.dranebex.core.models.KusSchedule;

import kotlin.coroutines.Continuation;

public interface KusChatSettingRepository {
   Object getChatSettings(Continuation<? super KusResult<KusChatSetting>> continuation);

   Object fetchBusinessSchedule(String scheduleId, Continuation<? super KusResult<KusSchedule>> continuation);

   Object fetchChatSettings(Continuation<? super KusResult<KusChatSetting>> continuation);

   Object isChatAvailable(Continuation<? super KusResult<? extends KusChatAvailability>> continuation);

   void clear();
}
