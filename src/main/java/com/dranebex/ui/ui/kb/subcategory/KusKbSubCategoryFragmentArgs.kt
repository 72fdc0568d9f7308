/*
 * Holds the screen's one required argument, the category id, and converts it to and from a Bundle
 * or a SavedStateHandle under the key "categoryId". Both readers throw IllegalArgumentException
 * when the key is missing or its value is null. Each writer stores the id under that same key, so
 * a write followed by a read gives back args equal to the original.
 */
package com.dranebex.ui.ui.kb.subcategory

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class KusKbSubCategoryFragmentArgs(
    val categoryId: String
) : NavArgs {
    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): KusKbSubCategoryFragmentArgs {
            // The class loader is set on the bundle before anything is read from it.
            bundle.classLoader = KusKbSubCategoryFragmentArgs::class.java.classLoader
            val __categoryId : String?
            if (bundle.containsKey("categoryId")) {
                // A key that is present but holds null is rejected separately from a missing key,
                // and each case has its own message.
                __categoryId = bundle.getString("categoryId")
                if (__categoryId == null) {
                    throw IllegalArgumentException("Argument \"categoryId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"categoryId\" is missing and does not have an android:defaultValue")
            }
            return KusKbSubCategoryFragmentArgs(__categoryId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                KusKbSubCategoryFragmentArgs {
            val __categoryId : String?
            if (savedStateHandle.contains("categoryId")) {
                // Applies the same presence and null checks as fromBundle, reading through the
                // handle's typed getter.
                __categoryId = savedStateHandle["categoryId"]
                if (__categoryId == null) {
                    throw IllegalArgumentException("Argument \"categoryId\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"categoryId\" is missing and does not have an android:defaultValue")
            }
            return KusKbSubCategoryFragmentArgs(__categoryId)
        }
    }

    fun toBundle(): Bundle {
        val result = Bundle()
        // Stores the id under the key that fromBundle reads.
        result.putString("categoryId", this.categoryId)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        // Stores the id under the key that fromSavedStateHandle reads.
        result["categoryId"] = this.categoryId
        return result
    }
}
