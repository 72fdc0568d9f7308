/*
 * Converts KusMLLTree to and from a JSON object whose only recognised key is tree, passing its
 * value to the KusMLLChild adapter from Moshi. Other keys are skipped on read. A null tree value
 * throws at once, and an absent tree key throws once the object has been read.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class KusMLLTreeJsonAdapter(moshi: Moshi) : JsonAdapter<KusMLLTree>() {
  private val options: JsonReader.Options = JsonReader.Options.of("tree")
  private val kusMLLChildAdapter: JsonAdapter<KusMLLChild> =
      moshi.adapter(KusMLLChild::class.java, emptySet(), "tree")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("KusMLLTree").append(')')
    }

  override fun fromJson(reader: JsonReader): KusMLLTree {
    var tree: KusMLLChild? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // If tree appears more than once, the last value wins, but an explicit null ends parsing
          // right away.
          tree = kusMLLChildAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tree", "tree",
              reader)
        }
      }
    }
    reader.endObject()
    // endObject runs before this check, so a missing tree is reported only after the whole object
    // has been consumed.
    return KusMLLTree(
        tree = tree ?: throw Util.missingProperty("tree", "tree", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: KusMLLTree?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tree")
    kusMLLChildAdapter.toJson(writer, value.tree)
    writer.endObject()
  }
}
