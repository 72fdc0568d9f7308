/*
 * Converts KusMessagePage to and from a JSON object with a single data key, decoding the list
 * through Moshi's adapter for List<Any>. Unknown keys are skipped on read, and toJson always
 * writes the data key.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class KusMessagePageJsonAdapter(moshi: Moshi) : JsonAdapter<KusMessagePage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")
  /**
   * With Any as the element type, Moshi decodes items into maps, lists, strings, doubles, booleans
   * or null, so every number arrives as a Double.
   */
  private val nullableListOfAnyAdapter: JsonAdapter<List<Any?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Any::class.java), emptySet(),
      "data")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("KusMessagePage").append(')')
    }

  override fun fromJson(reader: JsonReader): KusMessagePage {
    var data: List<Any?>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // There is no null check here, so a missing key and an explicit null both leave data as
        // null.
        0 -> data = nullableListOfAnyAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return KusMessagePage(
        data = data
    )
  }

  override fun toJson(writer: JsonWriter, value: KusMessagePage?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableListOfAnyAdapter.toJson(writer, value.data)
    writer.endObject()
  }
}
