/*
 * Sets a conversation's unread count and merges its responders, resolved through userRepository,
 * into its users set. It changes and returns the same instance.
 */
package com.dranebex.core.repository.chat

import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusUser

internal suspend fun KusConversationRepositoryImpl.transformConversationRequest(conversation: KusConversation): KusConversation {
    // Collect unread message count
    conversation.unreadMessageCount = getUnreadCountForConversation(conversation.id)

    // Collect Conversation Users
    val conversationUsers = conversation.users?.toMutableSet() ?: mutableSetOf()
    // Responders whose lookup yields no data are skipped.
    val responders = mutableSetOf<KusUser>()
    if (conversation.responders.isNullOrEmpty() == false) {
        conversation.responders?.forEach {
            val user = userRepository.getUser(it)
            user.dataOrNull?.let { user -> responders.add(user) }
        }
        conversationUsers.addAll(responders)
    }
    // Users stays as it was, possibly null, when both the existing users and the resolved
    // responders are empty.
    if (conversationUsers.isNotEmpty()) {
        conversation.users = conversationUsers
    }

    return conversation
}
