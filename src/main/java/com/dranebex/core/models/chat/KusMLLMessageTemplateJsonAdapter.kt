/*
 * Reads and writes KusMLLMessageTemplate as a JSON object with keys body, actions and meta,
 * handing each value to an adapter taken from the shared Moshi instance. fromJson keeps the three
 * values in locals while it reads keys in any order. It then builds the object from body and
 * actions, and assigns meta afterwards only when its key appeared. toJson writes all three keys
 * back in a fixed order.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class KusMLLMessageTemplateJsonAdapter(moshi: Moshi) : JsonAdapter<KusMLLMessageTemplate>() {
    /**
     * The key order here fixes the indexes that selectName returns: 0 for body, 1 for actions and
     * 2 for meta, while any other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("body", "actions", "meta")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "body")
    private val kusMLLTreeAdapter: JsonAdapter<KusMLLTree> = moshi.adapter(KusMLLTree::class.java, emptySet(), "actions")
    private val nullableKusMessageTemplateMetaDataAdapter: JsonAdapter<KusMessageTemplateMetaData?> =
        moshi.adapter(KusMessageTemplateMetaData::class.java, emptySet(), "meta")

    /**
     * The capacity 43 is the exact length of the built text: 21 characters for the prefix, 21 for
     * the type name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("KusMLLMessageTemplate").append(')')
    }

    override fun fromJson(reader: JsonReader): KusMLLMessageTemplate {
        var body: String? = null
        var actions: KusMLLTree? = null
        var meta: KusMessageTemplateMetaData? = null
        // Tells an absent meta key apart from an explicit JSON null, because only a present key,
        // even one holding null, should overwrite the object's meta.
        var metaSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    body = stringAdapter.fromJson(reader)
                    // A JSON null for body fails here as an unexpected null, while an absent key
                    // fails later as a missing property.
                    body ?: throw Util.unexpectedNull("body", "body", reader)
                }

                1 -> {
                    actions = kusMLLTreeAdapter.fromJson(reader)
                    actions ?: throw Util.unexpectedNull("actions", "actions", reader)
                }

                2 -> {
                    meta = nullableKusMessageTemplateMetaDataAdapter.fromJson(reader)
                    metaSet = true
                }
            }
        }
        return reader.endObject().let {
            KusMLLMessageTemplate(
                body ?: throw Util.missingProperty("body", "body", reader),
                actions ?: throw Util.missingProperty("actions", "actions", reader),
            ).apply {
                if (metaSet) this.meta = meta
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: KusMLLMessageTemplate?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body")
        stringAdapter.toJson(writer, value.body)
        writer.name("actions")
        kusMLLTreeAdapter.toJson(writer, value.actions)
        writer.name("meta")
        nullableKusMessageTemplateMetaDataAdapter.toJson(writer, value.meta)
        writer.endObject()
    }
}
