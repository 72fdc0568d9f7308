/*
 * Carries the arguments for the chat history screen and converts them to and from a Bundle and a
 * SavedStateHandle. Each of the five fields is stored under a key equal to its property name, so
 * toBundle pairs with fromBundle and toSavedStateHandle pairs with fromSavedStateHandle. The two
 * object-typed fields are written as Parcelable when their class implements it, otherwise as
 * Serializable. If the class is neither, writing skips the key, and reading throws
 * UnsupportedOperationException only when the key is present. Missing keys fall back to the
 * constructor defaults: "-1" for the conversation id and null for the rest.
 */
package com.dranebex.ui.ui.chathistory

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.dranebex.core.models.KusInitialMessage
import com.dranebex.ui.model.KusDescribeAttributes
import java.io.Serializable

/**
 * The defaults match what both readers supply for absent keys, so KusChatHistoryFragmentArgs()
 * equals the result of fromBundle on an empty Bundle.
 */
data class KusChatHistoryFragmentArgs(
  val openConversationWithId: String = "-1",
  val openNewConversationWithDefaultMessage: KusInitialMessage? = null,
  val openNewConversationWithDescription: KusDescribeAttributes? = null,
  val openNewConversationWithTitle: String? = null,
  val openNewConversationWithAssistantId: String? = null
) : NavArgs {
  /**
   * Every key is written even when its value is null, so after a round trip containsKey is true
   * for all five and null fields come back as null rather than through the absent-key branch.
   */
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("openConversationWithId", this.openConversationWithId)
    // The branch depends only on the declared class, not on the value, so it resolves the same way
    // on every call; a null message is still stored under the key through the nullable cast.
    if (Parcelable::class.java.isAssignableFrom(KusInitialMessage::class.java)) {
      result.putParcelable("openNewConversationWithDefaultMessage",
          this.openNewConversationWithDefaultMessage as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(KusInitialMessage::class.java)) {
      result.putSerializable("openNewConversationWithDefaultMessage",
          this.openNewConversationWithDefaultMessage as Serializable?)
    }
    if (Parcelable::class.java.isAssignableFrom(KusDescribeAttributes::class.java)) {
      result.putParcelable("openNewConversationWithDescription",
          this.openNewConversationWithDescription as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(KusDescribeAttributes::class.java)) {
      result.putSerializable("openNewConversationWithDescription",
          this.openNewConversationWithDescription as Serializable?)
    }
    result.putString("openNewConversationWithTitle", this.openNewConversationWithTitle)
    result.putString("openNewConversationWithAssistantId", this.openNewConversationWithAssistantId)
    return result
  }

  /**
   * Mirrors toBundle key for key, so a handle built here reads back through fromSavedStateHandle
   * into an equal instance.
   */
  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("openConversationWithId", this.openConversationWithId)
    if (Parcelable::class.java.isAssignableFrom(KusInitialMessage::class.java)) {
      result.set("openNewConversationWithDefaultMessage",
          this.openNewConversationWithDefaultMessage as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(KusInitialMessage::class.java)) {
      result.set("openNewConversationWithDefaultMessage",
          this.openNewConversationWithDefaultMessage as Serializable?)
    }
    if (Parcelable::class.java.isAssignableFrom(KusDescribeAttributes::class.java)) {
      result.set("openNewConversationWithDescription",
          this.openNewConversationWithDescription as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(KusDescribeAttributes::class.java)) {
      result.set("openNewConversationWithDescription",
          this.openNewConversationWithDescription as Serializable?)
    }
    result.set("openNewConversationWithTitle", this.openNewConversationWithTitle)
    result.set("openNewConversationWithAssistantId", this.openNewConversationWithAssistantId)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): KusChatHistoryFragmentArgs {
      // The class loader must be set before reading so Parcelable values of this app's classes can
      // be unmarshalled; without it the later get calls may fail to find those classes.
      bundle.setClassLoader(KusChatHistoryFragmentArgs::class.java.classLoader)
      val __openConversationWithId : String?
      if (bundle.containsKey("openConversationWithId")) {
        __openConversationWithId = bundle.getString("openConversationWithId")
        if (__openConversationWithId == null) {
          throw IllegalArgumentException("Argument \"openConversationWithId\" is marked as non-null but was passed a null value.")
        }
      } else {
        __openConversationWithId = "-1"
      }
      val __openNewConversationWithDefaultMessage : KusInitialMessage?
      if (bundle.containsKey("openNewConversationWithDefaultMessage")) {
        // This checks the declared class, not the stored value; if the key holds an object of
        // another type, the cast that follows throws ClassCastException.
        if (Parcelable::class.java.isAssignableFrom(KusInitialMessage::class.java) ||
            Serializable::class.java.isAssignableFrom(KusInitialMessage::class.java)) {
          __openNewConversationWithDefaultMessage =
              bundle.get("openNewConversationWithDefaultMessage") as KusInitialMessage?
        } else {
          throw UnsupportedOperationException(KusInitialMessage::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __openNewConversationWithDefaultMessage = null
      }
      val __openNewConversationWithDescription : KusDescribeAttributes?
      if (bundle.containsKey("openNewConversationWithDescription")) {
        if (Parcelable::class.java.isAssignableFrom(KusDescribeAttributes::class.java) ||
            Serializable::class.java.isAssignableFrom(KusDescribeAttributes::class.java)) {
          __openNewConversationWithDescription =
              bundle.get("openNewConversationWithDescription") as KusDescribeAttributes?
        } else {
          throw UnsupportedOperationException(KusDescribeAttributes::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __openNewConversationWithDescription = null
      }
      val __openNewConversationWithTitle : String?
      if (bundle.containsKey("openNewConversationWithTitle")) {
        // Title and assistant id may be null, so a present key with a null value is accepted here,
        // unlike openConversationWithId.
        __openNewConversationWithTitle = bundle.getString("openNewConversationWithTitle")
      } else {
        __openNewConversationWithTitle = null
      }
      val __openNewConversationWithAssistantId : String?
      if (bundle.containsKey("openNewConversationWithAssistantId")) {
        __openNewConversationWithAssistantId = bundle.getString("openNewConversationWithAssistantId")
      } else {
        __openNewConversationWithAssistantId = null
      }
      // Arguments are passed by position, so their order must match the constructor's parameter
      // order.
      return KusChatHistoryFragmentArgs(__openConversationWithId,
          __openNewConversationWithDefaultMessage, __openNewConversationWithDescription,
          __openNewConversationWithTitle, __openNewConversationWithAssistantId)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        KusChatHistoryFragmentArgs {
      val __openConversationWithId : String?
      if (savedStateHandle.contains("openConversationWithId")) {
        // Here the null check is the only guard on the id; a present key with a null value throws
        // just as in fromBundle, and an absent key gives "-1".
        __openConversationWithId = savedStateHandle["openConversationWithId"]
        if (__openConversationWithId == null) {
          throw IllegalArgumentException("Argument \"openConversationWithId\" is marked as non-null but was passed a null value")
        }
      } else {
        __openConversationWithId = "-1"
      }
      val __openNewConversationWithDefaultMessage : KusInitialMessage?
      if (savedStateHandle.contains("openNewConversationWithDefaultMessage")) {
        // The same declared-class check as in fromBundle decides between reading the value and
        // throwing UnsupportedOperationException, so both readers reject an unsupported type in
        // the same cases.
        if (Parcelable::class.java.isAssignableFrom(KusInitialMessage::class.java) ||
            Serializable::class.java.isAssignableFrom(KusInitialMessage::class.java)) {
          __openNewConversationWithDefaultMessage =
              savedStateHandle["openNewConversationWithDefaultMessage"]
        } else {
          throw UnsupportedOperationException(KusInitialMessage::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __openNewConversationWithDefaultMessage = null
      }
      val __openNewConversationWithDescription : KusDescribeAttributes?
      if (savedStateHandle.contains("openNewConversationWithDescription")) {
        if (Parcelable::class.java.isAssignableFrom(KusDescribeAttributes::class.java) ||
            Serializable::class.java.isAssignableFrom(KusDescribeAttributes::class.java)) {
          __openNewConversationWithDescription =
              savedStateHandle["openNewConversationWithDescription"]
        } else {
          throw UnsupportedOperationException(KusDescribeAttributes::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __openNewConversationWithDescription = null
      }
      val __openNewConversationWithTitle : String?
      if (savedStateHandle.contains("openNewConversationWithTitle")) {
        __openNewConversationWithTitle = savedStateHandle["openNewConversationWithTitle"]
      } else {
        __openNewConversationWithTitle = null
      }
      val __openNewConversationWithAssistantId : String?
      if (savedStateHandle.contains("openNewConversationWithAssistantId")) {
        __openNewConversationWithAssistantId = savedStateHandle["openNewConversationWithAssistantId"]
      } else {
        __openNewConversationWithAssistantId = null
      }
      // Arguments are passed by position, in the same order as in fromBundle, so both readers
      // produce equal instances from equivalent inputs.
      return KusChatHistoryFragmentArgs(__openConversationWithId,
          __openNewConversationWithDefaultMessage, __openNewConversationWithDescription,
          __openNewConversationWithTitle, __openNewConversationWithAssistantId)
    }
  }
}
