/*
 * Resolves who sent a chat message: the user repository is queried only for AGENT-direction
 * messages with a non-null sentById, and every other message, or a failed lookup, gives null.
 */
package com.dranebex.core.repository.chat

import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusChatMessageDirection
import com.dranebex.core.models.chat.KusUser

internal class GetSentByUserBlock(
    private val chatMessage: KusChatMessage,
    private val impl: KusChatMessageRepositoryImpl,
) {
    internal suspend operator fun invoke(): KusUser? {
        val agentId = chatMessage.sentById
        return if (chatMessage.direction == KusChatMessageDirection.AGENT && agentId != null) {
            impl.userRepository.getUser(agentId).dataOrNull
        } else null
    }
}
