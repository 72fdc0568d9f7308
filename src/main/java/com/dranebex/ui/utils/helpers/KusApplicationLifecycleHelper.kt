/*
 * Keeps a set of the activities between onActivityStarted and onActivityStopped, so the app counts
 * as visible while the set is not empty; the other callbacks do nothing. It sees activities only
 * after it is registered as lifecycle callbacks on the Application.
 */
package com.dranebex.ui.utils.helpers

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.dranebex.ui.activities.KusMainActivity

/**
 * Tracks which of the app's activities are visible (started and not yet stopped).
 */
internal class KusApplicationLifecycleHelper : Application.ActivityLifecycleCallbacks {
    private val visibleActivities = mutableSetOf<Activity>()

    fun isActivityVisible(): Boolean = visibleActivities.isNotEmpty()

    /**
     * True when any visible activity is a KusMainActivity or a subclass of it.
     */
    fun isKusMainActivityVisible(): Boolean = visibleActivities.any { it is KusMainActivity }

    override fun onActivityStarted(activity: Activity) {
        visibleActivities += activity
    }

    override fun onActivityStopped(activity: Activity) {
        visibleActivities -= activity
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
