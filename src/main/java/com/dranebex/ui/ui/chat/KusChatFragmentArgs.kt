/*
 * Carries the chat screen's navigation arguments and converts them to and from a Bundle or a
 * SavedStateHandle under fixed string keys. The key names written by toBundle and
 * toSavedStateHandle match those read by fromBundle and fromSavedStateHandle, so a round trip
 * restores the same values. describeAttributes is the only required argument: both readers throw
 * IllegalArgumentException when its key is absent, while the other keys fall back to defaults.
 * Object arguments are stored as Parcelable or Serializable, depending on which interface their
 * class implements at run time.
 */
package com.dranebex.ui.ui.chat

import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.CheckResult
import androidx.lifecycle.SavedStateHandle
import com.dranebex.core.models.KusInitialMessage
import com.dranebex.ui.model.KusDescribeAttributes
import java.io.Serializable
import androidx.navigation.NavArgs

/**
 * conversationId defaults to "1" here and in both readers when its key is missing, so the two
 * defaults agree.
 */
public data class KusChatFragmentArgs(
  public val describeAttributes: KusDescribeAttributes?,
  public val conversationId: String? = "1",
  public val conversationTitle: String? = null,
  public val defaultMessage: KusInitialMessage? = null,
  public val assistantId: String? = null,

) : NavArgs {
  @CheckResult
  public
  fun toBundle(): Bundle = Bundle().apply {
    putString("conversationId", this@KusChatFragmentArgs.conversationId)
    putString("conversationTitle", this@KusChatFragmentArgs.conversationTitle)
    // The type check runs at run time and tries Parcelable first. If KusInitialMessage implements
    // neither interface, defaultMessage is left out of the bundle, and fromBundle then returns
    // null for it.
    if (Parcelable::class.java.isAssignableFrom(KusInitialMessage::class.java)) {
      putParcelable("defaultMessage", this@KusChatFragmentArgs.defaultMessage as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(KusInitialMessage::class.java)) {
      putSerializable("defaultMessage", this@KusChatFragmentArgs.defaultMessage as
          Serializable?)
    }
    if (Parcelable::class.java.isAssignableFrom(KusDescribeAttributes::class.java)) {
      putParcelable("describeAttributes", this@KusChatFragmentArgs.describeAttributes as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(KusDescribeAttributes::class.java)) {
      putSerializable("describeAttributes", this@KusChatFragmentArgs.describeAttributes as
          Serializable?)
    } else {
      // Unlike defaultMessage, a describeAttributes type that cannot be stored throws, since
      // fromBundle requires this key to be present.
      throw UnsupportedOperationException(KusDescribeAttributes::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    putString("assistantId", this@KusChatFragmentArgs.assistantId)
  }

  /**
   * Mirrors toBundle with the same keys and the same Parcelable-then-Serializable choice, so
   * fromSavedStateHandle can read its output.
   */
  @CheckResult
  public fun toSavedStateHandle(): SavedStateHandle = SavedStateHandle().apply {
    set("conversationId", this@KusChatFragmentArgs.conversationId)
    set("conversationTitle", this@KusChatFragmentArgs.conversationTitle)
    if (Parcelable::class.java.isAssignableFrom(KusInitialMessage::class.java)) {
      set("defaultMessage", this@KusChatFragmentArgs.defaultMessage as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(KusInitialMessage::class.java)) {
      set("defaultMessage", this@KusChatFragmentArgs.defaultMessage as Serializable?)
    }
    if (Parcelable::class.java.isAssignableFrom(KusDescribeAttributes::class.java)) {
      set("describeAttributes", this@KusChatFragmentArgs.describeAttributes as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(KusDescribeAttributes::class.java)) {
      set("describeAttributes", this@KusChatFragmentArgs.describeAttributes as Serializable?)
    } else {
      throw UnsupportedOperationException(KusDescribeAttributes::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    set("assistantId", this@KusChatFragmentArgs.assistantId)
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): KusChatFragmentArgs {
      // Setting the class loader lets Parcelable values in the bundle be unparcelled with the
      // loader that loaded this class.
      bundle.classLoader = KusChatFragmentArgs::class.java.classLoader
      // A key that is present with a null value yields null, not the default; only an absent key
      // gives "1". Example: a bundle holding only describeAttributes yields conversationId "1" and
      // a null title, message and assistantId.
      val __conversationId : String?
      if (bundle.containsKey("conversationId")) {
        __conversationId = bundle.getString("conversationId")
      } else {
        __conversationId = "1"
      }
      val __conversationTitle : String?
      if (bundle.containsKey("conversationTitle")) {
        __conversationTitle = bundle.getString("conversationTitle")
      } else {
        __conversationTitle = null
      }
      val __defaultMessage : KusInitialMessage?
      if (bundle.containsKey("defaultMessage")) {
        // Reading throws UnsupportedOperationException when the key exists but KusInitialMessage
        // implements neither interface, whereas an absent key simply gives null.
        if (Parcelable::class.java.isAssignableFrom(KusInitialMessage::class.java) ||
            Serializable::class.java.isAssignableFrom(KusInitialMessage::class.java)) {
          // The cast throws ClassCastException if the value stored under this key has another
          // type.
          __defaultMessage = bundle.get("defaultMessage") as KusInitialMessage?
        } else {
          throw UnsupportedOperationException(KusInitialMessage::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __defaultMessage = null
      }
      val __describeAttributes : KusDescribeAttributes?
      if (bundle.containsKey("describeAttributes")) {
        if (Parcelable::class.java.isAssignableFrom(KusDescribeAttributes::class.java) ||
            Serializable::class.java.isAssignableFrom(KusDescribeAttributes::class.java)) {
          __describeAttributes = bundle.get("describeAttributes") as KusDescribeAttributes?
        } else {
          throw UnsupportedOperationException(KusDescribeAttributes::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        // Only a missing key throws here; a key present with a null value passes and yields a null
        // describeAttributes.
        throw IllegalArgumentException("Required argument \"describeAttributes\" is missing and does not have an android:defaultValue")
      }
      val __assistantId : String?
      if (bundle.containsKey("assistantId")) {
        __assistantId = bundle.getString("assistantId")
      } else {
        __assistantId = null
      }

      // Arguments are passed in constructor order, so describeAttributes comes first even though
      // it is read fourth.
      return KusChatFragmentArgs(__describeAttributes, __conversationId, __conversationTitle,
          __defaultMessage, __assistantId)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): KusChatFragmentArgs {
      // Reads use the same keys, defaults and failure rules as fromBundle, but values come typed
      // from the handle, with no class loader step or cast.
      val __conversationId : String?
      if (savedStateHandle.contains("conversationId")) {
        __conversationId = savedStateHandle.get<String>("conversationId")
      } else {
        __conversationId = "1"
      }
      val __conversationTitle : String?
      if (savedStateHandle.contains("conversationTitle")) {
        __conversationTitle = savedStateHandle.get<String>("conversationTitle")
      } else {
        __conversationTitle = null
      }
      val __defaultMessage : KusInitialMessage?
      if (savedStateHandle.contains("defaultMessage")) {
        if (Parcelable::class.java.isAssignableFrom(KusInitialMessage::class.java) ||
            Serializable::class.java.isAssignableFrom(KusInitialMessage::class.java)) {
          __defaultMessage = savedStateHandle.get<KusInitialMessage>("defaultMessage")
        } else {
          throw UnsupportedOperationException(KusInitialMessage::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __defaultMessage = null
      }
      val __describeAttributes : KusDescribeAttributes?
      if (savedStateHandle.contains("describeAttributes")) {
        if (Parcelable::class.java.isAssignableFrom(KusDescribeAttributes::class.java) ||
            Serializable::class.java.isAssignableFrom(KusDescribeAttributes::class.java)) {
          __describeAttributes = savedStateHandle.get<KusDescribeAttributes>("describeAttributes")
        } else {
          throw UnsupportedOperationException(KusDescribeAttributes::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        // As in fromBundle, the describeAttributes key must be present, though its value may be
        // null.
        throw IllegalArgumentException("Required argument \"describeAttributes\" is missing and does not have an android:defaultValue")
      }
      val __assistantId : String?
      if (savedStateHandle.contains("assistantId")) {
        __assistantId = savedStateHandle.get<String>("assistantId")
      } else {
        __assistantId = null
      }

      return KusChatFragmentArgs(__describeAttributes, __conversationId, __conversationTitle,
          __defaultMessage, __assistantId)
    }
  }
}
