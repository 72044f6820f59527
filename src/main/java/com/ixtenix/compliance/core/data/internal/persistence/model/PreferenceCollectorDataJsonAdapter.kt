/*
 * Converts PreferenceCollectorData to and from a JSON object with four optional keys. fromJson
 * reads keys in any order and skips unknown ones. It records each key it sees by clearing one bit
 * of a mask, then picks a constructor: the primary one when all four keys appeared, or Kotlin's
 * defaults constructor, found by reflection and cached, when any key was missing. Explicit nulls
 * are accepted for every key. toJson always writes all four keys in a fixed order.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
internal class PreferenceCollectorDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<PreferenceCollectorData>() {
    /**
     * The indexes match the when branches: "t"=0, "p"=1, "rT"=2, "failReason"=3, and -1 for any
     * unknown key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("t", "p", "rT", "failReason")
    /**
     * This adapter is shared by "t" and "failReason"; the name argument only labels lookup errors.
     */
    private val stringAdapter = moshi.adapter<String?>(String::class.java, emptySet(),
        "preferenceCollectorId"
    )
    private val payloadAdapter =
        moshi.adapter<PreferenceCollectorPayload?>(PreferenceCollectorPayload::class.java,
            emptySet(), "payload"
        )
    private val returnTypeAdapter =
        moshi.adapter<ReturnType>(ReturnType::class.java, emptySet(), "returnType")
    /**
     * The defaults constructor is looked up on the first call that misses a key and reused after
     * that; Volatile makes the stored value visible to other threads.
     */
    @Volatile
    private var cachedConstructor: Constructor<PreferenceCollectorData>? = null
    override fun fromJson(reader: JsonReader): PreferenceCollectorData {
        var preferenceCollectorId: String? = null
        var payload: PreferenceCollectorPayload? = null
        var returnType: ReturnType? = null
        var failReason: String? = null
        // Bits 0 to 3 stand for the four keys in options order, and each one is cleared when its
        // key is read. A bit that is still set means the constructor should use that field's
        // default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    preferenceCollectorId = stringAdapter.fromJson(reader); mask0 =
                        mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    payload = payloadAdapter.fromJson(reader); mask0 =
                        mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    returnType = returnTypeAdapter.fromJson(reader); mask0 =
                        mask0 and 0xfffffffb.toInt()
                }
                3 -> { failReason = stringAdapter.fromJson(reader); mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Seeing all four keys gives -16 (0xfffffff0). Seeing only "t" and "p" gives -4, which
        // sends the call to the defaults constructor with bits 2 and 3 still set.
        return if (mask0 == 0xfffffff0.toInt()) PreferenceCollectorData(
            preferenceCollectorId,
            payload,
            returnType,
            failReason
        ) else {
            @Suppress("LocalVariableName")
            val localConstructor = cachedConstructor
                ?: PreferenceCollectorData::class.java.getDeclaredConstructor(
                    String::class.java,
                    PreferenceCollectorPayload::class.java,
                    ReturnType::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { cachedConstructor = it }
            // The arguments are the four values, then the mask, then null in the marker slot.
            // Fields whose bit is still set take their declared default, not the null passed here.
            localConstructor.newInstance(
                preferenceCollectorId,
                payload,
                returnType,
                failReason,
                mask0,
                null
            )
        }
    }

    /**
     * A null value is refused; callers that must write null need to wrap this adapter with
     * nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: PreferenceCollectorData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("t")
        stringAdapter.toJson(writer, value.preferenceCollectorId)
        writer.name("p")
        payloadAdapter.toJson(writer, value.payload)
        writer.name("rT")
        returnTypeAdapter.toJson(writer, value.returnType)
        writer.name("failReason")
        stringAdapter.toJson(writer, value.failReason)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "PreferenceCollectorData" + ")"
    }
}
