/*
 * Holds the one required navigation argument, "mll_child", for KusMLLBottomSheet and converts it
 * to and from a Bundle or a SavedStateHandle. Each method checks at run time whether KusMLLChild
 * is Parcelable or Serializable and picks the matching storage call, throwing
 * UnsupportedOperationException if it is neither. The two readers also turn a missing key or a
 * null value into IllegalArgumentException, so every instance they return holds a non-null child.
 * The writers and readers share the key string, which has to stay the same in all four methods.
 */
package com.dranebex.ui.ui.chat.mll

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.dranebex.core.models.chat.KusMLLChild
import java.io.Serializable

data class KusMLLBottomSheetArgs(
    val mllChild: KusMLLChild
) : NavArgs {
    fun toBundle(): Bundle {
        val bundle = Bundle()
        // Parcelable is checked first, so a class that implements both interfaces is stored as a
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(KusMLLChild::class.java)) {
            bundle.putParcelable("mll_child", this.mllChild as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(KusMLLChild::class.java)) {
            bundle.putSerializable("mll_child", this.mllChild as Serializable)
        } else {
            throw UnsupportedOperationException(
                KusMLLChild::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum."
            )
        }
        return bundle
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val savedStateHandle = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(KusMLLChild::class.java)) {
            // This mirrors toBundle with the same key and the same Parcelable-first order, so
            // fromSavedStateHandle can read either output.
            savedStateHandle["mll_child"] = this.mllChild as Parcelable
        } else if (Serializable::class.java.isAssignableFrom(KusMLLChild::class.java)) {
            savedStateHandle["mll_child"] = this.mllChild as Serializable
        } else {
            throw UnsupportedOperationException(
                KusMLLChild::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum."
            )
        }
        return savedStateHandle
    }

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): KusMLLBottomSheetArgs {
            // The bundle is given this class's loader before anything is read, so that
            // unparcelling can resolve the KusMLLChild class.
            bundle.classLoader = KusMLLBottomSheetArgs::class.java.getClassLoader()
            val mllChild : KusMLLChild?
            if (bundle.containsKey("mll_child")) {
                if (Parcelable::class.java.isAssignableFrom(KusMLLChild::class.java)
                    || Serializable::class.java.isAssignableFrom(KusMLLChild::class.java)
                ) {
                    // The untyped get is cast to a nullable type, so a stored null passes through
                    // to the explicit null check below instead of failing at the cast.
                    mllChild = bundle.get("mll_child") as KusMLLChild?
                } else {
                    throw UnsupportedOperationException(
                        KusMLLChild::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                if (mllChild == null) {
                    throw IllegalArgumentException("Argument \"mll_child\" is marked as non-null but was passed a null value.")
                }
            } else {
                // No default exists for this argument, so a navigation call that leaves out
                // "mll_child" fails here instead of producing args without a child.
                throw IllegalArgumentException("Required argument \"mll_child\" is missing and does not have an android:defaultValue")
            }
            return KusMLLBottomSheetArgs(mllChild)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): KusMLLBottomSheetArgs {
            val mllChild : KusMLLChild?
            if (savedStateHandle.contains("mll_child")) {
                if (Parcelable::class.java.isAssignableFrom(KusMLLChild::class.java)
                    || Serializable::class.java.isAssignableFrom(KusMLLChild::class.java)
                ) {
                    // The value's type is taken from the declared variable; unlike the bundle
                    // path, no class loader is set before reading.
                    mllChild = savedStateHandle["mll_child"]
                } else {
                    throw UnsupportedOperationException(
                        KusMLLChild::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                // A key that is present but holds null is rejected separately from a missing key,
                // so the two messages tell these cases apart.
                if (mllChild == null) {
                    throw IllegalArgumentException("Argument \"mll_child\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"mll_child\" is missing and does not have an android:defaultValue")
            }
            return KusMLLBottomSheetArgs(mllChild)
        }
    }
}
