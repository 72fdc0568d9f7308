package com.dranebex.ui.model

import android.text.format.DateUtils
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusConversationPreview
import com.dranebex.core.models.chat.KusUser

/**
 * A row of the conversation list. lastMessageAt is epoch milliseconds (null when unknown), and
 * timeSinceLastMessage is its relative form, such as "5 minutes ago".
 */
data class KusUIConversation(
    val id: String,
    val title: String?,
    val hasEnded: Boolean,
    val lastMessageAt: Long?,
    val timeSinceLastMessage: String?,
    val user: KusUser?,
    val preview: KusConversationPreview?,
    val unreadMessageCount: Int
)

fun KusConversation.toUIConversation(user: KusUser?): KusUIConversation {
    val lastAt = lastMessageAt.takeIf { it > 0 }
    return KusUIConversation(
        id = id,
        title = title,
        hasEnded = isConversationClosed,
        lastMessageAt = lastAt,
        timeSinceLastMessage = lastAt?.let { DateUtils.getRelativeTimeSpanString(it).toString() },
        user = user,
        preview = preview,
        unreadMessageCount = unreadMessageCount
    )
}
