/*
 * Reads and writes KusTextMessageTemplate as JSON with a required "body" and an optional "meta".
 * meta is not a constructor parameter, so fromJson builds the object from body alone. It then
 * assigns meta afterwards, but only if the name appeared, which metaSet tracks. Unknown names are
 * skipped, and toJson writes both names.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class KusTextMessageTemplateJsonAdapter(moshi: Moshi) : JsonAdapter<KusTextMessageTemplate>() {
  private val options: JsonReader.Options = JsonReader.Options.of("body", "meta")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "body")

  private val nullableKusMessageTemplateMetaDataAdapter: JsonAdapter<KusMessageTemplateMetaData?> =
      moshi.adapter(KusMessageTemplateMetaData::class.java, emptySet(), "meta")

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("KusTextMessageTemplate").append(')') }

  override fun fromJson(reader: JsonReader): KusTextMessageTemplate {
    var body: String? = null
    var meta: KusMessageTemplateMetaData? = null
    // metaSet separates an absent "meta" from an explicit null. With {"body":"x","meta":null},
    // meta is assigned null. With {"body":"x"}, meta keeps whatever value the new instance already
    // holds.
    var metaSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null body throws here, while a missing body throws only after the loop, at
        // construction.
        0 -> body = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body",
            reader)
        1 -> {
          meta = nullableKusMessageTemplateMetaDataAdapter.fromJson(reader)
          metaSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = KusTextMessageTemplate(
        body = body ?: throw Util.missingProperty("body", "body", reader)
    )
    // The assignment happens after construction, so it replaces any meta value the constructor or
    // superclass set up.
    return result.apply {
      if (metaSet) {
        this.meta = meta
      }
    }
  }

  override fun toJson(writer: JsonWriter, value: KusTextMessageTemplate?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("body")
    stringAdapter.toJson(writer, value.body)
    writer.name("meta")
    nullableKusMessageTemplateMetaDataAdapter.toJson(writer, value.meta)
    writer.endObject()
  }
}
