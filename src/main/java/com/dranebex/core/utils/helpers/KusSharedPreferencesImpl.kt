/*
 * Persists the tracking token, its verified flag and the current and new device tokens in one
 * private SharedPreferences file. Public getters and setters map each value to a fixed key and
 * delegate to private helpers, and reset clears all four keys together.
 */
package com.dranebex.core.utils.helpers

import android.content.Context
import android.content.SharedPreferences

internal class KusSharedPreferencesImpl(context: Context) : KusSharedPreferences {
    /**
     * Opened lazily on first read or write, so constructing the object does no storage work.
     */
    private val sharedPref: SharedPreferences? by lazy {
        context.getSharedPreferences("Dranebex_dranebex_app_preferences", Context.MODE_PRIVATE)
    }

    override fun getTrackingToken(): String? {
        return getString("tracking_token_pref")
    }

    override fun getCurrentDeviceToken(): String? {
        return getString("dranebex_current_device_token")
    }

    override fun getNewDeviceToken(): String? {
        return getString("dranebex_new_device_token")
    }

    /**
     * A flag never saved reads as false, since getBoolean supplies false as the default.
     */
    override fun getTokenVerified(): Boolean? {
        return getBoolean("tracking_token_verified")
    }

    /**
     * Null input is ignored and leaves any stored value in place; only reset removes these keys.
     */
    override fun setTrackingToken(token: String?) {
        if (token != null) {
            saveString("tracking_token_pref", token)
        }
    }

    override fun setCurrentDeviceToken(token: String?) {
        if (token != null) {
            saveString("dranebex_current_device_token", token)
        }
    }

    override fun setNewDeviceToken(token: String?) {
        if (token != null) {
            saveString("dranebex_new_device_token", token)
        }
    }

    override fun setTokenVerified(verified: Boolean?) {
        if (verified != null) {
            saveBoolean("tracking_token_verified", verified)
        }
    }

    /**
     * All four removals go in one editor, so they are committed together.
     */
    override fun reset() {
        sharedPref?.edit()
            ?.remove("tracking_token_pref")
            ?.remove("tracking_token_verified")
            ?.remove("dranebex_current_device_token")
            ?.remove("dranebex_new_device_token")
            ?.apply()
    }

    // Getters
    private fun getBoolean(key: String): Boolean? {
        return sharedPref?.getBoolean(key, false)
    }

    private fun getString(key: String): String? {
        return sharedPref?.getString(key, null)
    }

    // Setters
    private fun saveBoolean(key: String, value: Boolean) {
        sharedPref?.edit()?.putBoolean(key, value)?.apply()
    }

    private fun saveString(key: String, value: String) {
        sharedPref?.edit()?.putString(key, value)?.apply()
    }
}
