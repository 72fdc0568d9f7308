package com.dranebex.core.models.chat

import com.squareup.moshi.JsonClass

/**
 * A multi-level list: its actions are the tree the customer picks a leaf from.
 */
@JsonClass(generateAdapter = true)
data class KusMLLMessageTemplate(
    val body: String,
    val actions: KusMLLTree
) : KusMessageTemplate(KusMessageTemplateType.MLL.value) {
    override fun getMessageBody(): String = body

    override fun getMessageActions(): Any? = actions
}
