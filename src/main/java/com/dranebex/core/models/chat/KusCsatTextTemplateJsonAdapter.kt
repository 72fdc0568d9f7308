/*
 * Converts KusCsatTextTemplate objects to and from JSON objects with the keys id, prompt,
 * isRequired and type. fromJson collects each recognised key into a nullable local, skips unknown
 * keys, and then builds the object. It throws if id, prompt or isRequired is null or absent, but
 * lets type be null. toJson writes the four keys in a fixed order.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * JSON adapter for [KusCsatTextTemplate].
 */
class KusCsatTextTemplateJsonAdapter(moshi: Moshi) : JsonAdapter<KusCsatTextTemplate>() {
    /**
     * Indices 0 to 3 returned by selectName follow this order and must stay aligned with the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "prompt", "isRequired", "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(), "id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, setOf(), "isRequired")

    /**
     * This delegate is typed as nullable, so a JSON null for type is passed through instead of
     * rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, setOf(), "type")

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "KusCsatTextTemplate" + ")"
    }

    override fun fromJson(reader: JsonReader): KusCsatTextTemplate {
        var id: String? = null
        var prompt: String? = null
        var isRequired: Boolean? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull(
                        "id",
                        "id",
                        reader
                    )
                1 -> prompt = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull(
                        "prompt",
                        "prompt",
                        reader
                    )
                2 -> isRequired = booleanAdapter.fromJson(reader)
                    ?: throw unexpectedNull(
                        "isRequired",
                        "isRequired",
                        reader
                    )
                // There is no null check on this branch, so a JSON null and a missing type key
                // both leave type as null.
                3 -> type = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are dropped together with their values, so extra server fields
                    // do not cause a failure.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing required keys are reported only here, after the whole object is read. For
        // example, {"id":"a","prompt":"b"} throws missingProperty for isRequired.
        return KusCsatTextTemplate(
            id ?: throw missingProperty("id", "id", reader),
            prompt ?: throw missingProperty("prompt", "prompt", reader),
            isRequired ?: throw missingProperty("isRequired", "isRequired", reader),
            type
        )
    }

    override fun toJson(writer: JsonWriter, value: KusCsatTextTemplate?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("prompt")
        stringAdapter.toJson(writer, value.prompt)
        writer.name("isRequired")
        booleanAdapter.toJson(writer, value.isRequired)
        writer.name("type")
        // When type is null, whether the "type" key appears in the output depends on the writer's
        // serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
