/*
 * Converts KusMessageAction to and from JSON, with displayText and value required and valueType
 * optional. When valueType is present, the constructor is called directly. When it is absent, the
 * Kotlin synthetic defaults constructor is found by reflection, cached, and told by a bit mask to
 * use the TEXT default.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class KusMessageActionJsonAdapter(moshi: Moshi) : JsonAdapter<KusMessageAction>() {
  private val options: JsonReader.Options = JsonReader.Options.of("displayText", "value",
      "valueType")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "displayText")
  private val kusActionValueTypeAdapter: JsonAdapter<KusActionValueType> =
      moshi.adapter(KusActionValueType::class.java, emptySet(), "valueType")
  @Volatile
  private var constructorRef: Constructor<KusMessageAction>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("KusMessageAction").append(')')
    }

  override fun fromJson(reader: JsonReader): KusMessageAction {
    var displayText: String? = null
    var value_: String? = null
    var valueType: KusActionValueType? = null
    // Each set bit marks a parameter that is still to be defaulted, and -1 starts with every bit
    // set; only bit 2, for valueType at parameter index 2, is ever cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          displayText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("displayText",
              "displayText", reader)
        }
        1 -> {
          value_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value",
              reader)
        }
        2 -> {
          valueType = kusActionValueTypeAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("valueType", "valueType", reader)
          // 0xfffffffb is -1 with bit 2 (value 4) cleared, which records that valueType was read.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // For example, {"displayText":"Hi","value":"x"} leaves mask0 at -1, so the else branch runs
    // and valueType takes its default; adding a valueType key clears the bit and selects this
    // branch.
    if (mask0 == 0xfffffffb.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return KusMessageAction(
          displayText = displayText ?: throw Util.missingProperty("displayText", "displayText",
              reader),
          value = value_ ?: throw Util.missingProperty("value__", "value", reader),
          valueType = valueType as KusActionValueType
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<KusMessageAction> = this.constructorRef ?:
          KusMessageAction::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          KusActionValueType::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also{ this.constructorRef = it }
      // The arguments follow the synthetic signature: the three parameters, then the mask, then
      // null for the marker, and valueType may be null here because bit 2 tells the constructor to
      // use the default.
      return localConstructor.newInstance(
          displayText ?: throw Util.missingProperty("displayText", "displayText", reader), 
          value_ ?: throw Util.missingProperty("value__", "value", reader), 
          valueType, 
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: KusMessageAction?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("displayText")
    stringAdapter.toJson(writer, value.displayText)
    writer.name("value")
    stringAdapter.toJson(writer, value.value)
    writer.name("valueType")
    kusActionValueTypeAdapter.toJson(writer, value.valueType)
    writer.endObject()
  }
}
