/*
 * A sealed base that gives each template a type, a transient id and optional meta.
 */
package com.dranebex.core.models.chat

sealed class KusMessageTemplate(
    val templateType: String,
    @Transient
    var id: String = "",
    var meta: KusMessageTemplateMetaData? = null
) {
    abstract fun getMessageBody(): String
    abstract fun getMessageActions(): Any?
}
