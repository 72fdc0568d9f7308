package com.dranebex.ui.model

import com.dranebex.core.models.chat.KusChatAttachment
import com.dranebex.core.models.chat.KusUser
import com.dranebex.core.models.kb.KusKbArticle

/**
 * A row of the chat list. Each subclass has its own item view, matched by exact class; all are
 * data classes, so a rebuilt list compares equal to the one on screen.
 */
sealed class KusUIChatMessage {
    open val attachment: KusChatAttachment? get() = null

    /**
     * A customer message. Local messages (not yet confirmed by the server) are PENDING or FAILED;
     * a FAILED one can be retried.
     */
    data class SelfChatMessage(
        val id: String,
        val text: String?,
        override val attachment: KusChatAttachment? = null,
        val imageUrl: String? = null,
        val createdAt: Long = 0,
        val shouldShowCreatedAt: Boolean = true,
        val state: KusUIChatMessageState = KusUIChatMessageState.SENT,
        val type: KusUiChatMessageType = KusUiChatMessageType.TEXT
    ) : KusUIChatMessage()

    /**
     * An agent or assistant message; sentByUser gives the avatar and name.
     */
    data class OtherChatMessage(
        val id: String,
        val text: String?,
        override val attachment: KusChatAttachment? = null,
        val imageUrl: String? = null,
        val createdAt: Long = 0,
        val shouldShowCreatedAt: Boolean = true,
        val shouldShowProfileImage: Boolean = false,
        val sentByUser: KusUser? = null,
        val type: KusUiChatMessageType = KusUiChatMessageType.TEXT
    ) : KusUIChatMessage()

    /**
     * A marker row, such as the "new messages" divider.
     */
    data class KusChatEvent(val dateMilliseconds: String, val type: KusUIEventType) : KusUIChatMessage()

    /**
     * A knowledge base article offered by a deflection message, shown as a card.
     */
    data class KbArticleChatMessage(
        val id: String,
        val article: KusKbArticle,
        val createdAt: Long = 0,
        val sentByUser: KusUser? = null
    ) : KusUIChatMessage()
}

/**
 * State of a customer message: SENT came from the server, PENDING and FAILED are local.
 */
enum class KusUIChatMessageState { SENT, PENDING, FAILED }

/**
 * What a message part shows: text, an image, an attachment or a knowledge base article.
 */
enum class KusUiChatMessageType { TEXT, IMAGE, ATTACHMENT, KB_ARTICLE }

enum class KusUIEventType { NEW_MESSAGES }

/**
 * Why loading messages failed: AUTH_ERROR (403) offers no retry.
 */
enum class KusUIChatMessageError { AUTH_ERROR, OTHER_ERROR }

/** Row after the last message of an ended chat. */
class KusUIChatEndedEvent {
    override fun equals(other: Any?) = other is KusUIChatEndedEvent
    override fun hashCode() = 1
}

/** Row at the end of a deleted conversation. */
class KusUIChatDeletedEvent {
    override fun equals(other: Any?) = other is KusUIChatDeletedEvent
    override fun hashCode() = 2
}

/** Row linking to the conversation this one was merged into. */
data class KusUIChatMergedEvent(val conversationId: String)
