/*
 * Reads and writes KusEmail as a JSON object holding a single required string, email. fromJson
 * skips unknown keys and throws if email is JSON null. It throws again after the object closes if
 * email never appeared, and a repeated key keeps the last value. No default-argument constructor
 * is needed because the class declares no defaults.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class KusEmailJsonAdapter(moshi: Moshi) : JsonAdapter<KusEmail>() {
    private val options: JsonReader.Options = JsonReader.Options.of("email")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "email")

    override fun toString(): String = "GeneratedJsonAdapter(" + "KusEmail)"

    override fun fromJson(reader: JsonReader): KusEmail {
        var email: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
                    reader)
            }
        }
        reader.endObject()
        // The missing-key check runs only after endObject, so the whole object is consumed before
        // the error is raised.
        return KusEmail(
            email = email ?: throw Util.missingProperty("email", "email", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: KusEmail?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                "values.")
        }

        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.endObject()
    }
}
