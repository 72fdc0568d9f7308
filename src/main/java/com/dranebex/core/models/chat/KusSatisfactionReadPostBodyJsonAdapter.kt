/*
 * Converts a JSON object with a single boolean "read" field into KusSatisfactionReadPostBody and
 * back using Moshi. fromJson walks the object's names and records in the bit mask mask0 whether
 * "read" was seen. If it was, the primary constructor is called. Otherwise a reflective
 * constructor takes the mask, so the class's own default applies. That constructor is looked up
 * once and cached in constructorRef, which is volatile so other threads see the cached value.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class KusSatisfactionReadPostBodyJsonAdapter(moshi: Moshi) :
    JsonAdapter<KusSatisfactionReadPostBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("read")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "read")

  @Volatile
  private var constructorRef: Constructor<KusSatisfactionReadPostBody>? = null

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("KusSatisfactionReadPostBody").append(')') }

  override fun fromJson(reader: JsonReader): KusSatisfactionReadPostBody {
    // The initial false is only a placeholder; when "read" is absent, the mask sends construction
    // down the default-applying branch instead.
    var read: Boolean? = false
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          read = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("read", "read",
              reader)
          // Clearing bit 0 marks "read" as present: -1 and 1.inv() gives 0xfffffffe, the value
          // checked below.
          mask0 = mask0 and (1.inv())
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any other mask (still -1) means "read" never appeared.
    return if (mask0 == 0xfffffffe.toInt()) {
      KusSatisfactionReadPostBody(
        read = read!!
      )
    } else {
      // Some fields were absent: use the synthetic constructor that applies the defaults.
      val localConstructor: Constructor<KusSatisfactionReadPostBody> =
          this.constructorRef ?:
              KusSatisfactionReadPostBody::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      localConstructor.newInstance(
          read,mask0,null)
    }
  }

  override fun toJson(writer: JsonWriter, value: KusSatisfactionReadPostBody?) {
    if (value == null) {
      // A null value is rejected rather than written as JSON null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("read")
    booleanAdapter.toJson(writer, value.read)
    writer.endObject()
  }
}
