package com.dranebex.core.utils.log

import android.util.Log

/**
 * The SDK's log, written under one tag.
 */
object KusLog {
    private const val TAG = "Dranebex"

    fun kusLogDebug(message: String, throwable: Throwable? = null) {
        Log.d(TAG, message, throwable)
    }

    fun kusLogInfo(message: String, throwable: Throwable? = null) {
        Log.i(TAG, message, throwable)
    }

    fun kusLogError(message: String, throwable: Throwable? = null) {
        Log.e(TAG, message, throwable)
    }
}

/**
 * Prefixes that group related log lines.
 */
object Tags {
    const val MSG_LISTENER = "[MessageListener]"
    const val LOCALIZATION = "[Localization]"
}
