/*
 * Reads and writes KusDeliveredNetworkPostBody as a JSON object with one boolean key, delivered.
 * fromJson skips any other key, rejects a JSON null for delivered, and records its presence in
 * mask0. If the key was absent, the class's default-argument constructor supplies the property's
 * default; that constructor is found by reflection once and cached in constructorRef. toJson
 * always writes the key.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class KusDeliveredNetworkPostBodyJsonAdapter(moshi: Moshi) :
    JsonAdapter<KusDeliveredNetworkPostBody>() {

    private val options: JsonReader.Options = JsonReader.Options.of("delivered")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "delivered")

    @Volatile
    private var constructorRef: Constructor<KusDeliveredNetworkPostBody>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" +
        "KusDeliveredNetworkPostBody)"

    override fun fromJson(reader: JsonReader): KusDeliveredNetworkPostBody {
        // The false start value is only a placeholder; when the key is missing, the default
        // constructor ignores it because bit 0 stays set.
        var delivered: Boolean? = false
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    delivered = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("delivered", "delivered", reader)
                    mask0 = mask0 and 1.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffffe means bit 0 was cleared, so delivered was read and is non-null, which makes
        // the !! below hold.
        if (mask0 == 0xfffffffe.toInt()) {
            return KusDeliveredNetworkPostBody(
                delivered = delivered!!,
            )
        }
        // "delivered" was absent: let the synthetic constructor apply its default.
        val constructorRef = constructorRef ?:
        KusDeliveredNetworkPostBody::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // Example: an empty object {} leaves mask0 at -1, so the declared default is used instead
        // of the placeholder.
        return constructorRef.newInstance(delivered, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: KusDeliveredNetworkPostBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                "values.")
        }

        writer.beginObject()
        writer.name("delivered")
        booleanAdapter.toJson(writer, value_.delivered)
        writer.endObject()
    }
}
