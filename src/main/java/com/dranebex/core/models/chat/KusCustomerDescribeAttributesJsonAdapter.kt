/*
 * Converts KusCustomerDescribeAttributes to and from a JSON object with seven keys that may each
 * be absent, using Moshi adapters looked up once when the adapter is built. fromJson matches each
 * name against options by index, decodes the value with the adapter for its type, clears that
 * key's bit in mask0, and skips unknown names together with their values. If every key appeared,
 * it calls the primary constructor. Otherwise the reflected default-argument constructor, cached
 * in constructorRef, supplies defaults for the missing keys.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class KusCustomerDescribeAttributesJsonAdapter(moshi: Moshi) : JsonAdapter<KusCustomerDescribeAttributes>() {

    /**
     * Key order here fixes the index that selectName returns, so the when branches and mask bits
     * in fromJson depend on it and must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("emails", "sharedEmails",
        "phones", "sharedPhones", "socials", "sharedSocials", "custom")

    /**
     * One adapter serves both emails and sharedEmails; the phone and social adapters below
     * likewise each serve two keys.
     */
    private val nullableListOfKusEmailAdapter: JsonAdapter<List<KusEmail>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, KusEmail::class.java), emptySet(), "emails")

    private val nullableListOfKusPhoneAdapter: JsonAdapter<List<KusPhone>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, KusPhone::class.java), emptySet(), "phones")

    private val nullableListOfKusSocialAdapter: JsonAdapter<List<KusSocial>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, KusSocial::class.java), emptySet(), "socials")

    /**
     * Values inside custom are whatever Moshi's Object adapter yields, so JSON numbers arrive as
     * Double.
     */
    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(), "custom")

    /**
     * Volatile so a constructor cached by one thread is seen by others; a race only repeats the
     * reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<KusCustomerDescribeAttributes>? = null

    override fun toString(): String = "GeneratedJsonAdapter(KusCustomerDescribeAttributes)"

    override fun fromJson(reader: JsonReader): KusCustomerDescribeAttributes {
        var emails: List<KusEmail>? = null
        var sharedEmails: List<KusEmail>? = null
        var phones: List<KusPhone>? = null
        var sharedPhones: List<KusPhone>? = null
        var socials: List<KusSocial>? = null
        var sharedSocials: List<KusSocial>? = null
        var custom: Map<String, Any>? = null
        // Bit n starts set and is cleared when key n is read, so each bit still set marks a
        // property to default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null stays null here, and a repeated key overwrites the earlier
                    // value.
                    emails = nullableListOfKusEmailAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    sharedEmails = nullableListOfKusEmailAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    phones = nullableListOfKusPhoneAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    sharedPhones = nullableListOfKusPhoneAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    socials = nullableListOfKusSocialAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    sharedSocials = nullableListOfKusSocialAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    custom = nullableMapOfStringAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffff80 is -1 with the low seven bits cleared, meaning all seven keys appeared; if
        // only emails and phones came, mask0 is 0xfffffffa and fails this test.
        if (mask0 == 0xffffff80.toInt()) {
            return KusCustomerDescribeAttributes(
                emails,
                sharedEmails,
                phones,
                sharedPhones,
                socials,
                sharedSocials,
                custom,
            )
        }
        // Some properties were absent: let the synthetic constructor apply their defaults.
        val constructorRef = constructorRef ?:
        KusCustomerDescribeAttributes::class.java.getDeclaredConstructor(List::class.java,
            List::class.java, List::class.java, List::class.java, List::class.java,
            List::class.java, Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // mask0 tells this constructor which arguments to replace with their declared defaults;
        // the trailing null fills the marker parameter.
        return constructorRef.newInstance(emails, sharedEmails, phones, sharedPhones, socials,
            sharedSocials, custom, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: KusCustomerDescribeAttributes?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                "values.")
        }

        // Every key is written, even for null properties; whether those appear as JSON null
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("emails")
        nullableListOfKusEmailAdapter.toJson(writer, value_.emails)
        writer.name("sharedEmails")
        nullableListOfKusEmailAdapter.toJson(writer, value_.sharedEmails)
        writer.name("phones")
        nullableListOfKusPhoneAdapter.toJson(writer, value_.phones)
        writer.name("sharedPhones")
        nullableListOfKusPhoneAdapter.toJson(writer, value_.sharedPhones)
        writer.name("socials")
        nullableListOfKusSocialAdapter.toJson(writer, value_.socials)
        writer.name("sharedSocials")
        nullableListOfKusSocialAdapter.toJson(writer, value_.sharedSocials)
        writer.name("custom")
        nullableMapOfStringAnyAdapter.toJson(writer, value_.custom)
        writer.endObject()
    }
}
