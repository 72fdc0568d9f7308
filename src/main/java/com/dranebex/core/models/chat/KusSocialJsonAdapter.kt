/*
 * Reads and writes KusSocial as a JSON object with "username" and "type", handing the type value
 * to the adapter Moshi supplies for KusSocialType. Neither field has a default, so there is no bit
 * mask or reflective constructor. Both values are collected in the loop and then passed straight
 * to the constructor. If a name repeats, the last value wins.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class KusSocialJsonAdapter(moshi: Moshi) : JsonAdapter<KusSocial>() {
  private val options: JsonReader.Options = JsonReader.Options.of("username", "type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "username")

  private val kusSocialTypeAdapter: JsonAdapter<KusSocialType> = moshi.adapter(KusSocialType::class.java,
      emptySet(), "type")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("KusSocial").append(')') }

  override fun fromJson(reader: JsonReader): KusSocial {
    var username: String? = null
    var type: KusSocialType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A name that is present but null fails here with unexpectedNull, which is a different
        // error from the missingProperty raised below for an absent name.
        0 -> username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("username",
            "username", reader)
        1 -> type = kusSocialTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
            "type", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in argument order, so when both names are missing the error reports
    // "username".
    return KusSocial(
        username = username ?: throw Util.missingProperty("username", "username", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: KusSocial?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("username")
    stringAdapter.toJson(writer, value.username)
    writer.name("type")
    kusSocialTypeAdapter.toJson(writer, value.type)
    writer.endObject()
  }
}
