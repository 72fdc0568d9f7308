package com.dranebex.core.repository.chat

import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusAssistant
import com.dranebex.core.models.chat.KusChatAttachment
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusKbLastDeflectionData
import com.dranebex.core.models.chat.KusMessageAction

internal interface KusAssistantRepository {
    /**
     * text is required even when an action is given. The other options default to absent, and file
     * generation is not skipped.
     */
    suspend fun postAssistantMessage(
        conversationId: String,
        action: KusMessageAction? = null,
        text: String,
        token: String,
        skipFileGeneration: Boolean = false,
        deflectionData: KusKbLastDeflectionData? = null,
        attachments: List<KusChatAttachment>? = null
    ): KusResult<KusChatMessage>

    suspend fun fetchAssistant(orgId: String, assistantId: String): KusResult<KusAssistant>
    /**
     * deflectionData may be left null.
     */
    suspend fun putAssistantKbDeflections(
        conversationId: String,
        deflectionData: KusKbLastDeflectionData? = null
    ): KusResult<Boolean>

    suspend fun getAssistant(assistantId: String): KusResult<KusAssistant>
    fun clear()
}
