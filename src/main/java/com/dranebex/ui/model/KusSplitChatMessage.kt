package com.dranebex.ui.model

import com.dranebex.core.models.chat.KusChatAttachment
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusChatMessageDirection
import com.dranebex.core.models.chat.KusMessageTemplate
import com.dranebex.core.models.chat.KusUser
import com.dranebex.core.models.kb.KusKbArticle

/**
 * One display part of a [KusChatMessage]: its id is "<message id>_<n>". createdAt is epoch
 * milliseconds; importedAt orders the part when createdAt is unset (0).
 */
data class KusSplitChatMessage(
    val id: String = "",
    val body: String? = null,
    val direction: KusChatMessageDirection,
    val createdAt: Long = 0,
    val importedAt: Long? = null,
    val timetoken: Long? = null,
    val template: KusMessageTemplate? = null,
    val type: KusUiChatMessageType = KusUiChatMessageType.TEXT,
    val sentByUser: KusUser? = null,
    val imageUrl: String? = null,
    val attachment: KusChatAttachment? = null,
    val article: KusKbArticle? = null
)

/**
 * A text part; previewUrl, when given, makes it an image part.
 */
fun KusChatMessage.asSplitMessage(
    id: String,
    text: String?,
    previewUrl: String? = null,
    user: KusUser?
): KusSplitChatMessage = KusSplitChatMessage(
    id = id,
    body = text,
    direction = direction,
    createdAt = createdAt,
    importedAt = importedAt,
    timetoken = timetoken,
    template = template,
    type = if (previewUrl != null) KusUiChatMessageType.IMAGE else KusUiChatMessageType.TEXT,
    sentByUser = user,
    imageUrl = previewUrl
)

/**
 * An attachment part; image is its preview, else the attachment's own.
 */
fun KusChatMessage.asSplitMessage(
    id: String,
    image: String?,
    attachment: KusChatAttachment,
    sentByUser: KusUser?
): KusSplitChatMessage =
    asSplitMessage(id, attachment.name, image ?: attachment.getPreviewUrl(), sentByUser)
        .copy(type = KusUiChatMessageType.ATTACHMENT, attachment = attachment)

/**
 * The id of the message this part came from: the part id up to its last "_", or "" when it has
 * none.
 */
fun KusSplitChatMessage.splitMessageIDtoChatMessageID(): String = id.substringBeforeLast('_', "")

/**
 * An article part becomes a card, a customer part a self message, any other an agent message.
 */
fun KusSplitChatMessage.asUIModel(
    shouldShowCreatedAts: Boolean,
    shouldShowProfileImage: Boolean
): KusUIChatMessage = when {
    article != null -> KusUIChatMessage.KbArticleChatMessage(id, article, createdAt, sentByUser)
    direction == KusChatMessageDirection.CUSTOMER -> KusUIChatMessage.SelfChatMessage(
        id = id,
        text = body,
        attachment = attachment,
        imageUrl = imageUrl,
        createdAt = createdAt,
        shouldShowCreatedAt = shouldShowCreatedAts,
        type = type
    )
    else -> KusUIChatMessage.OtherChatMessage(
        id = id,
        text = body,
        attachment = attachment,
        imageUrl = imageUrl,
        createdAt = createdAt,
        shouldShowCreatedAt = shouldShowCreatedAts,
        shouldShowProfileImage = shouldShowProfileImage,
        sentByUser = sentByUser,
        type = type
    )
}
