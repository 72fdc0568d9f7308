package com.dranebex.core.models.chat

/**
 * A conversation. lastMessageAt is epoch milliseconds; responders are user ids. rawJson is the
 * conversation's JSON:API document, whose customer relationship names the customer. users,
 * unreadMessageCount and preview are kept by the SDK, not read from JSON; until a preview is set,
 * it is built from lastMessage as a received message's is (attachments win, a null body is "-").
 */
data class KusConversation(
    val id: String,
    val title: String? = null,
    val responders: List<String>? = null,
    var lastMessageAt: Long = 0,
    var mergedTo: String? = null,
    var isConversationDeleted: Boolean = false,
    var isConversationClosed: Boolean = false,
    val isDraftConversation: Boolean = false,
    val isInAssistantMode: Boolean? = null,
    val satisfaction: String? = null,
    val rawJson: String? = null,
    val lastMessage: KusChatMessage? = null,
    val channelInfo: ChannelInfo = ChannelInfo()
) {
    var users: Set<KusUser>? = null

    var unreadMessageCount: Int = 0

    @Transient
    var preview: KusConversationPreview? = null
        get() = field ?: lastMessage?.let {
            if (it.attachmentIds.isNullOrEmpty()) TextPreview(it.body ?: "-") else AttachmentPreview(it.direction)
        }

    data class ChannelInfo(val data: Data = Data()) {
        data class Data(val channels: List<Channel> = emptyList())
    }

    /**
     * A realtime channel, named "<conversation id>-<suffix>"; type is a [KusChannelType] value.
     */
    data class Channel(val type: String, val name: String? = null)
}
