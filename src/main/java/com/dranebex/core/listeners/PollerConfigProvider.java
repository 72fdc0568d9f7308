/*
 * Publishes the chat refresh interval in milliseconds: updates go into a mutable holder, and
 * observers get a read-only view of that same holder.
 */
package com.dranebex.core.listeners;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dranebex.core.providers.KusPollerConfigProvider;

public final class PollerConfigProvider implements KusPollerConfigProvider {
   private final MutableLiveData mutableRefreshIntervalLiveData = new MutableLiveData();
   private final LiveData refreshIntervalLiveData = this.mutableRefreshIntervalLiveData;

   @Override
   public LiveData observeChatRefreshIntervalInMs() {
      return this.refreshIntervalLiveData;
   }

   public final void updateRefreshInterval(long refreshIntervalInMs) {
      // postValue may be called off the main thread; if two values are posted before delivery,
      // observers see only the later one.
      this.mutableRefreshIntervalLiveData.postValue(refreshIntervalInMs);
   }
}
