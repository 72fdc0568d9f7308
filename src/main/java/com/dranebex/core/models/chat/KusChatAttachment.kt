package com.dranebex.core.models.chat

/**
 * An uploaded attachment; link is where its file is served.
 */
data class KusChatAttachment(
    val id: String,
    val name: String? = null,
    val contentType: String? = null,
    val link: String? = null
) {
    /**
     * Images preview their own file; other attachments have no preview.
     */
    fun getPreviewUrl(): String? = link?.takeIf { contentType?.startsWith("image/") == true }
}
