/*
 * Rebuilds the viewer's two string arguments from a Bundle and fails fast with
 * IllegalArgumentException when a key is absent or holds null.
 */
package com.dranebex.ui.ui.chat.imageviewer

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the large image viewer; both are required and never null ("" when the image has
 * no URL).
 */
data class KusLargeImageViewerFragmentArgs(val conversationId: String, val imageUrl: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): KusLargeImageViewerFragmentArgs {
            // The class loader is set before any value is read, so the Bundle unparcels with this
            // module's classes.
            bundle.classLoader = KusLargeImageViewerFragmentArgs::class.java.classLoader
            return KusLargeImageViewerFragmentArgs(bundle.requireString("conversationId"), bundle.requireString("imageUrl"))
        }

        /**
         * The two checks give distinct errors: one for a key that is missing, another for a key
         * that is present but holds null.
         */
        private fun Bundle.requireString(key: String): String {
            if (!containsKey(key)) {
                throw IllegalArgumentException("Required argument \"$key\" is missing and does not have an android:defaultValue")
            }
            return getString(key)
                ?: throw IllegalArgumentException("Argument \"$key\" is marked as non-null but was passed a null value.")
        }
    }
}
