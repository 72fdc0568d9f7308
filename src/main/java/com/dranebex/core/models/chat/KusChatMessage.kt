package com.dranebex.core.models.chat

/**
 * A chat message. createdAt and importedAt are epoch milliseconds. sentByUser and attachments are
 * filled in after parsing, from sentById and attachmentIds; timetoken is the realtime timetoken of
 * a message that came through the realtime service.
 */
data class KusChatMessage(
    val id: String,
    val body: String? = null,
    val direction: KusChatMessageDirection,
    val directionType: String? = null,
    val createdAt: Long = 0,
    val importedAt: Long? = null,
    val sentById: String? = null,
    val attachmentIds: List<String>? = null,
    val template: KusMessageTemplate? = null,
    var conversationId: String? = null,
    var timetoken: Long? = null
) {
    @Transient
    var sentByUser: KusUser? = null

    @Transient
    var attachments: List<KusChatAttachment>? = null

    /**
     * A message is shown only when it has a body, an attachment or a template.
     */
    fun isValid(): Boolean = !body.isNullOrBlank() || !attachments.isNullOrEmpty() || template != null
}
