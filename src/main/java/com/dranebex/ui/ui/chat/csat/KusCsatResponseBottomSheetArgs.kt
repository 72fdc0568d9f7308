/*
 * Reads the survey sheet's arguments from the Bundle written by showCsatResponseBottomSheet,
 * failing fast when either is absent.
 */
package com.dranebex.ui.ui.chat.csat

import android.os.Bundle
import androidx.navigation.NavArgs
import com.dranebex.core.models.chat.KusSatisfaction

/**
 * The survey to answer; isLocked shows it read-only. Both arguments are required.
 */
internal data class KusCsatResponseBottomSheetArgs(val csat: KusSatisfaction, val isLocked: Boolean) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): KusCsatResponseBottomSheetArgs {
            // Without the class loader of this module, the Bundle may be unable to find the
            // KusSatisfaction class when it unparcels the value.
            bundle.setClassLoader(KusCsatResponseBottomSheetArgs::class.java.classLoader)
            // The typed getParcelable overload exists only from API 33, so the older form is used.
            @Suppress("DEPRECATION")
            val csat = bundle.getParcelable<KusSatisfaction>("csat")
                ?: throw IllegalArgumentException("Required argument \"csat\" is missing or null.")
            // getBoolean returns false for a missing key, so without this check an absent flag
            // would silently open the sheet unlocked.
            if (!bundle.containsKey("isLocked")) {
                throw IllegalArgumentException("Required argument \"isLocked\" is missing and does not have an android:defaultValue")
            }
            return KusCsatResponseBottomSheetArgs(csat, bundle.getBoolean("isLocked"))
        }
    }
}
