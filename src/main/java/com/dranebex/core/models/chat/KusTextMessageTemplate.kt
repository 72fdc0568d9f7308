/*
 * A message template whose body is its text and which has no actions; its type value comes from
 * KusMessageTemplateType.TEXT.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class KusTextMessageTemplate(
    val body: String
) : KusMessageTemplate(KusMessageTemplateType.TEXT.value) {
    override fun getMessageBody(): String = body

    override fun getMessageActions(): Any? = null
}
