/*
 * Builds the navigation actions that lead from the chat history screen to a conversation screen.
 * The companion functions wrap their arguments in private data classes that implement
 * NavDirections; the navigation component then reads the action id and the argument bundle from
 * them. Both classes write the same five values under the same bundle keys and differ only in the
 * action id they report. The argument bundle is rebuilt on every getArguments call. Runtime class
 * checks decide whether each model object goes in as a Parcelable or as a Serializable.
 */
package com.dranebex.ui.ui.chathistory

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dranebex.core.models.KusInitialMessage
import com.dranebex.ui.R
import com.dranebex.ui.model.KusDescribeAttributes
import java.io.Serializable

class KusChatHistoryFragmentDirections private constructor() {
  companion object {
    /**
     * Returns a direction for the action_open_conversation action; conversationId falls back to
     * "1" and the remaining optional values to null, while describeAttributes has no default and
     * must always be passed, even as null.
     */
    fun actionOpenConversation(
      describeAttributes: KusDescribeAttributes?,
      conversationId: String? = "1",
      conversationTitle: String? = null,
      defaultMessage: KusInitialMessage? = null,
      assistantId: String? = null
    ): NavDirections = ActionOpenConversation(describeAttributes, conversationId,
        conversationTitle, defaultMessage, assistantId)
    
    /**
     * Takes the same values as actionOpenConversation, but the message parameter is stored as
     * defaultMessage, so the destination reads it under the "defaultMessage" key.
     */
    fun showConversation(
      describeAttributes: KusDescribeAttributes?,
      conversationId: String? = "1",
      conversationTitle: String? = null,
      message: KusInitialMessage? = null,
      assistantId: String? = null
    ): NavDirections = ShowConversation(describeAttributes, conversationId, conversationTitle,
        message, assistantId)
  }

  /**
   * Because this is a data class, two directions are equal only when all five argument values
   * match.
   */
  private data class ActionOpenConversation(
    val describeAttributes: KusDescribeAttributes?,
    val conversationId: String? = "1",
    val conversationTitle: String? = null,
    val defaultMessage: KusInitialMessage? = null,
    val assistantId: String? = null
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_open_conversation

      @Suppress("CAST_NEVER_SUCCEEDS")
      override fun getArguments(): Bundle {
        // The bundle keys must match the argument names the destination screen reads.
        val result = Bundle()
        result.putString("conversationId", this.conversationId)
        result.putString("conversationTitle", this.conversationTitle)
        // The check runs on the declared class, not on the value, so every instance takes the same
        // branch; a null defaultMessage is still written as a null entry, and if the class
        // implements neither interface the key is simply left out.
        if (Parcelable::class.java.isAssignableFrom(KusInitialMessage::class.java)) {
          result.putParcelable("defaultMessage", this.defaultMessage as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(KusInitialMessage::class.java)) {
          result.putSerializable("defaultMessage", this.defaultMessage as Serializable?)
        }
        // Unlike defaultMessage, describeAttributes has no silent fallback: if its class
        // implements neither interface, every getArguments call throws, even when the value is
        // null.
        if (Parcelable::class.java.isAssignableFrom(KusDescribeAttributes::class.java)) {
          result.putParcelable("describeAttributes", this.describeAttributes as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(KusDescribeAttributes::class.java)) {
          result.putSerializable("describeAttributes", this.describeAttributes as Serializable?)
        } else {
          throw UnsupportedOperationException(KusDescribeAttributes::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putString("assistantId", this.assistantId)
        return result
      }
  }

  /**
   * Mirrors ActionOpenConversation key for key; only the action id differs, so any change to the
   * bundle layout must be made in both classes.
   */
  private data class ShowConversation(
    val describeAttributes: KusDescribeAttributes?,
    val conversationId: String? = "1",
    val conversationTitle: String? = null,
    val defaultMessage: KusInitialMessage? = null,
    val assistantId: String? = null
  ) : NavDirections {
    override fun getActionId(): Int = R.id.show_conversation

      @Suppress("CAST_NEVER_SUCCEEDS")
      override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("conversationId", this.conversationId)
        result.putString("conversationTitle", this.conversationTitle)
        if (Parcelable::class.java.isAssignableFrom(KusInitialMessage::class.java)) {
          result.putParcelable("defaultMessage", this.defaultMessage as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(KusInitialMessage::class.java)) {
          result.putSerializable("defaultMessage", this.defaultMessage as Serializable?)
        }
        if (Parcelable::class.java.isAssignableFrom(KusDescribeAttributes::class.java)) {
          result.putParcelable("describeAttributes", this.describeAttributes as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(KusDescribeAttributes::class.java)) {
          result.putSerializable("describeAttributes", this.describeAttributes as Serializable?)
        } else {
          throw UnsupportedOperationException(KusDescribeAttributes::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putString("assistantId", this.assistantId)
        return result
      }
  }
}
