/*
 * Converts KusCsatScale objects to and from JSON objects with the keys labelHigh, labelLow, type
 * and options, using delegate adapters taken from the Moshi instance at construction. fromJson
 * reads keys in any order into nullable locals. It skips names it does not know, and it builds the
 * object only after the whole JSON object has been consumed. A JSON null or an absent key for any
 * of the four fields makes it throw. toJson writes all four keys in a fixed order through the same
 * delegates.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * JSON adapter for [KusCsatScale].
 */
class KusCsatScaleJsonAdapter(moshi: Moshi) : JsonAdapter<KusCsatScale>() {
    /**
     * selectName returns an index into this table, so the order here must match the 0 to 3
     * branches in fromJson; reordering one without the other would store values in the wrong
     * fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("labelHigh", "labelLow", "type", "options")

    /**
     * One String delegate serves both labelHigh and labelLow; the "labelHigh" argument only names
     * the property for the lookup.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        setOf(), "labelHigh"
    )

    private val kusSatisfactionScaleTypeAdapter: JsonAdapter<KusSatisfactionScaleType> =
        moshi.adapter(
            KusSatisfactionScaleType::class.java,
            setOf(), "type"
        )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, setOf(), "options")

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "KusCsatScale" + ")"
    }

    override fun fromJson(reader: JsonReader): KusCsatScale {
        var labelHigh: String? = null
        var labelLow: String? = null
        var type: KusSatisfactionScaleType? = null
        var options: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any name not in the table, which routes it to the skip
            // branch below.
            when (reader.selectName(this.options)) {
                0 -> labelHigh = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull(
                        "labelHigh",
                        "labelHigh",
                        reader
                    )
                1 -> labelLow = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull(
                        "labelLow",
                        "labelLow",
                        reader
                    )
                2 -> type = kusSatisfactionScaleTypeAdapter.fromJson(reader)
                    ?: throw unexpectedNull(
                        "type",
                        "type",
                        reader
                    )
                3 -> options = intAdapter.fromJson(reader)
                    ?: throw unexpectedNull(
                        "options_",
                        "options",
                        reader
                    )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the entire value, including nested objects or arrays. If
                    // a known key appears twice, its later value overwrites the earlier one.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked only after endObject. For example, an object that has
        // labelHigh, labelLow and type but no options key throws missingProperty for options.
        return KusCsatScale(
            labelHigh ?: throw missingProperty("labelHigh", "labelHigh", reader),
            labelLow ?: throw missingProperty("labelLow", "labelLow", reader),
            type ?: throw missingProperty("type", "type", reader),
            options ?: throw missingProperty("options_", "options", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: KusCsatScale?) {
        // A null value is rejected here; callers that need to write null must use the nullSafe()
        // wrapper of this adapter.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("labelHigh")
        stringAdapter.toJson(writer, value.labelHigh)
        writer.name("labelLow")
        stringAdapter.toJson(writer, value.labelLow)
        writer.name("type")
        kusSatisfactionScaleTypeAdapter.toJson(writer, value.type)
        writer.name("options")
        intAdapter.toJson(writer, value.options)
        writer.endObject()
    }
}
