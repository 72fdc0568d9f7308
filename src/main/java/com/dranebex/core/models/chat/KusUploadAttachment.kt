package com.dranebex.core.models.chat

import android.net.Uri

/**
 * A local file picked to be uploaded as an attachment.
 */
data class KusUploadAttachment(val name: String, val contentType: String, val uri: Uri)
