/*
 * Builds the local self messages for one send in a single shared state, with the trimmed text
 * first and then one message for each attachment.
 */
package com.dranebex.ui.ui.chat

import com.dranebex.core.models.chat.KusChatAttachment
import com.dranebex.ui.model.KusUIChatMessage
import com.dranebex.ui.model.KusUIChatMessageState

internal fun KusChatViewModel.convertToLocalMessagesBlock(
    message: String?,
    state: KusUIChatMessageState,
    chatAttachments: List<KusChatAttachment>?
): MutableList<KusUIChatMessage.SelfChatMessage> {
    val messages = mutableListOf<KusUIChatMessage.SelfChatMessage>()
    // Text that is blank after trimming adds no message, so blank text with no attachments returns
    // an empty list.
    if (message?.trim()?.isNotEmpty() == true) {
        messages.add(createSelfChatMessage(state, message.trim(), null))
    }
    chatAttachments?.forEach { attachment ->
        messages.add(createSelfChatMessage(state, null, attachment))
    }
    return messages
}
