/*
 * Decides, for one split chat message, whether the UI shows its timestamp and the agent profile
 * image, using the message after it in the list, then passes both flags to asUIModel.
 */
package com.dranebex.ui.ui.chat

import com.dranebex.core.models.chat.KusChatMessageDirection
import com.dranebex.core.models.chat.KusMessageTemplateType
import com.dranebex.ui.model.KusSplitChatMessage
import com.dranebex.ui.model.KusUIChatMessage
import com.dranebex.ui.model.KusUiChatMessageType
import com.dranebex.ui.model.asUIModel

internal fun convertToChatMessageBlock(
    currentMessage: KusSplitChatMessage,
    nextMessage: Any?
): KusUIChatMessage {
    var shouldShowProfileImage = false
    var shouldShowCreatedAts = true
    // The last agent message always shows the profile image, and it keeps its timestamp only for
    // the answer-button-feedback, deflection or text template types.
    if (nextMessage == null && currentMessage.direction == KusChatMessageDirection.AGENT) {
        shouldShowProfileImage = true
        if (currentMessage.template?.templateType != KusMessageTemplateType.ANSWER_BUTTON_FEEDBACK.value && currentMessage.template?.templateType != KusMessageTemplateType.DEFLECTION.value && currentMessage.template?.templateType != KusMessageTemplateType.TEXT.value) {
            shouldShowCreatedAts = false
        }

    }
    // A next item that is not a split chat message leaves the defaults of a timestamp and no
    // profile image.
    if (nextMessage != null && nextMessage is KusSplitChatMessage) {
        // Non-attachment messages drop their timestamp when the next one follows within 300000, so
        // a gap of 120000 hides it.
        if (currentMessage.type != KusUiChatMessageType.ATTACHMENT && nextMessage.createdAt.minus(
                currentMessage.createdAt
            ) < 60000 * 5
        ) {
            shouldShowCreatedAts = false
        }
        // Where the sender changes, the last agent message of that run shows the profile image.
        if (nextMessage.direction != currentMessage.direction) {
            if (currentMessage.direction == KusChatMessageDirection.AGENT) {
                shouldShowProfileImage = true
            }
        }
    }
    return currentMessage.asUIModel(shouldShowCreatedAts, shouldShowProfileImage)
}
