/*
 * Decodes Base64 text, reads it as UTF-8 and parses the result as a JSONObject.
 */
package com.dranebex.core.utils.extensions

import android.util.Base64
import org.json.JSONObject

fun String.jsonFromBase64EncodedJsonString(): JSONObject {
    val bytesDecoded = Base64.decode(this, Base64.NO_PADDING)
    return JSONObject(String(bytesDecoded, Charsets.UTF_8))
}
