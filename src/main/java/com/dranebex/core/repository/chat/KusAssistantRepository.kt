/*
 * Declares the chat-assistant operations the core depends on: posting messages and actions into a
 * conversation, loading assistant definitions, and recording knowledge-base deflections. Each
 * suspends and returns a KusResult. clear is the only non-suspending member.
 */
package com.dranebex.core.repository.chat

import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusAssistant
import com.dranebex.core.models.chat.KusChatAttachment
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusKbLastDeflectionData
import com.dranebex.core.models.chat.KusMessageAction

internal interface KusAssistantRepository {
    /**
     * Only the first message of a conversation (isFirstMessage) carries the assistant's dialog.
     */
    suspend fun postAssistantMessage(
        message: String?,
        action: KusMessageAction?,
        conversationId: String,
        assistantId: String,
        isFirstMessage: Boolean,
        lastChatDeflectionData: KusKbLastDeflectionData?,
        attachments: List<KusChatAttachment>?
    ): KusResult<KusChatMessage>

    suspend fun fetchAssistant(assistantId: String, dialogId: String?): KusResult<KusAssistant>
    /**
     * deflectionData defaults to null, so callers can omit it.
     */
    suspend fun putAssistantKbDeflections(
        conversationId: String,
        deflectionData: KusKbLastDeflectionData? = null
    ): KusResult<Boolean>

    /**
     * Unlike fetchAssistant, takes no dialog id.
     */
    suspend fun getAssistant(assistantId: String): KusResult<KusAssistant>
    fun clear()
}
