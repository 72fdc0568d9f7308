/*
 * Reads and writes KusSessionStats as a JSON object with four named fields through Moshi. fromJson
 * maps each name to an index through options and parses it with the matching sub-adapter. It
 * clears one bit of mask0 for each field seen, and unknown names are skipped. If all four were
 * seen, the primary constructor is used. Otherwise a cached reflective constructor gets the mask,
 * so the class's defaults fill the missing fields.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class KusSessionStatsJsonAdapter(moshi: Moshi) : JsonAdapter<KusSessionStats>() {
  /**
   * The order of these names fixes the indices 0–3 that selectName returns and so decides which
   * bit each field clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "rawJson", "totalUnreadCount",
      "sessionsWithUnreads")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "rawJson")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "totalUnreadCount")

  private val nullableMapOfStringIntAdapter: JsonAdapter<Map<String, Int>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Int::class.javaObjectType), emptySet(), "sessionsWithUnreads")

  @Volatile
  private var constructorRef: Constructor<KusSessionStats>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("KusSessionStats").append(')') }

  override fun fromJson(reader: JsonReader): KusSessionStats {
    var id: String? = null
    var rawJson: String? = null
    var totalUnreadCount: Int? = null
    var sessionsWithUnreads: Map<String, Int>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // "id" may be absent, but it must not be JSON null. A null value throws instead of
          // falling back to the empty-string default.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          // Each field clears its own bit: id bit 0 (…fe), rawJson bit 1 (…fd), totalUnreadCount
          // bit 2 (…fb), sessionsWithUnreads bit 3 (…f7). For example, if only id and
          // totalUnreadCount are present, -1 & 0xfffffffe & 0xfffffffb = 0xfffffffa.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          rawJson = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          totalUnreadCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          sessionsWithUnreads = nullableMapOfStringIntAdapter.fromJson(reader)
          // A repeated name just overwrites the earlier value; the bit is already clear.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 means all four low bits are cleared, so every field was present. 0xfffffffa from
    // the example above fails this test and takes the reflective path.
    return if (mask0 == 0xfffffff0.toInt()) {
      KusSessionStats(
        id = id!!,
        rawJson = rawJson,
        totalUnreadCount = totalUnreadCount,
        sessionsWithUnreads = sessionsWithUnreads
      )
    } else {
      // Some fields were absent: use the synthetic constructor that applies the defaults.
      val localConstructor: Constructor<KusSessionStats> = this.constructorRef ?:
          KusSessionStats::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaObjectType, Map::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the declared parameter order, then the mask and a null marker. Each bit
      // still set tells the constructor to use that parameter's default; for 0xfffffffa those are
      // rawJson and sessionsWithUnreads.
      localConstructor.newInstance(
          id,rawJson,totalUnreadCount,sessionsWithUnreads,mask0,null)
    }
  }

  override fun toJson(writer: JsonWriter, value: KusSessionStats?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("rawJson")
    nullableStringAdapter.toJson(writer, value.rawJson)
    writer.name("totalUnreadCount")
    nullableIntAdapter.toJson(writer, value.totalUnreadCount)
    writer.name("sessionsWithUnreads")
    nullableMapOfStringIntAdapter.toJson(writer, value.sessionsWithUnreads)
    writer.endObject()
  }
}
