/*
 * Carries the conversation id that the end-chat sheet needs, under the single key conversationId,
 * to and from a Bundle or a SavedStateHandle. navArgs() in the sheet builds it from the fragment's
 * arguments through fromBundle, and toBundle writes the same key, so the two round-trip. Both
 * readers reject a missing key or a null value with IllegalArgumentException, so a constructed
 * instance always holds a non-null id.
 */
package com.dranebex.ui.ui.chat.end

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

internal data class KusEndChatBottomSheetArgs(val conversationId: String) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("conversationId", this.conversationId)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("conversationId", this.conversationId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): KusEndChatBottomSheetArgs {
            // Sets this class's loader on the bundle before any value is read from it.
            bundle.setClassLoader(KusEndChatBottomSheetArgs::class.java.classLoader)
            val conversationId: String?
            if (bundle.containsKey("conversationId")) {
                conversationId = bundle.getString("conversationId")
                // A key that is present but holds null fails here, separately from the missing-key
                // failure below.
                if (conversationId == null) {
                    throw IllegalArgumentException("Argument \"conversationId\" is marked as non-null but was passed a null value.")
                }

                return KusEndChatBottomSheetArgs(conversationId)
            } else {
                throw IllegalArgumentException("Required argument \"conversationId\" is missing and does not have an android:defaultValue")
            }
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): KusEndChatBottomSheetArgs {
            // Same key and checks as fromBundle, reading from a SavedStateHandle instead.
            val conversationId: String?
            if (savedStateHandle.contains("conversationId")) {
                conversationId = savedStateHandle.get<String>("conversationId")
                if (conversationId == null) {
                    throw IllegalArgumentException("Argument \"conversationId\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"conversationId\" is missing and does not have an android:defaultValue")
            }

            return KusEndChatBottomSheetArgs(conversationId)
        }
    }
}
