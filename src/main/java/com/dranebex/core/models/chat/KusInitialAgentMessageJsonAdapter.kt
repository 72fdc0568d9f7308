/*
 * Converts KusInitialAgentMessage to and from JSON with the keys meta and direction, decoding meta
 * through whatever adapter the Moshi instance gives for KusInitialMessageMeta. meta is required
 * and direction is optional, so only direction clears a bit in mask0. With direction present,
 * fromJson calls the primary constructor; otherwise it uses the reflected default-argument
 * constructor cached in constructorRef, so direction becomes "out". Either path throws if meta
 * never appeared.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class KusInitialAgentMessageJsonAdapter(moshi: Moshi) : JsonAdapter<KusInitialAgentMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("meta", "direction")
  private val kusInitialMessageMetaAdapter: JsonAdapter<KusInitialMessageMeta> =
      moshi.adapter(KusInitialMessageMeta::class.java, emptySet(), "meta")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "direction")
  @Volatile private var constructorRef:
      Constructor<KusInitialAgentMessage>? = null

  override fun toString(): String = "GeneratedJsonAdapter(" + "KusInitialAgentMessage)"

  override fun fromJson(reader: JsonReader): KusInitialAgentMessage {
    var meta: KusInitialMessageMeta? = null
    var direction: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }

        // No mask bit is cleared for meta: it has no default, and its absence is caught later by
        // missingProperty instead.
        0 -> {
          meta = kusInitialMessageMetaAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("meta", "meta", reader)

        }

        1 -> {
          direction = stringAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("direction", "direction", reader)

          mask0 = mask0 and 2.inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffffd is -1 with only bit 1 cleared, meaning direction was read; bit 0 stays set
    // whether or not meta appeared.
    if (mask0 == 0xfffffffd.toInt()) {
      return KusInitialAgentMessage(
          meta = meta ?: throw Util.missingProperty("meta", "meta", reader),
          direction = direction!!
      )
    }
    // "direction" was absent: let the synthetic constructor apply its default.
    val constructorRef = this.constructorRef ?: KusInitialAgentMessage::class.java.getDeclaredConstructor(KusInitialMessageMeta::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Example: an object with only meta leaves mask0 at -1, so direction is passed as null and
    // replaced by its default "out".
    return constructorRef.newInstance(
        meta ?: throw Util.missingProperty("meta", "meta", reader),
        direction,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: KusInitialAgentMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("meta")
    kusInitialMessageMetaAdapter.toJson(writer, value_.meta)
    writer.name("direction")
    stringAdapter.toJson(writer, value_.direction)
    writer.endObject()
  }
}
