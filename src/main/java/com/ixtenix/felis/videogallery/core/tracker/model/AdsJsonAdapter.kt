/*
 * Converts Ads to and from a JSON object keyed type, midRolls, preRoll, postRoll and elapsedTime.
 * fromJson gathers known keys into locals while a bitmask records which constructor parameters
 * appeared, then builds the object directly or through a reflective constructor that fills absent
 * ones with their declared defaults. elapsedTime belongs to Tracker rather than the constructor,
 * so it is assigned afterwards.
 */
package com.ixtenix.felis.videogallery.core.tracker.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class AdsJsonAdapter(moshi: Moshi) : JsonAdapter<Ads>() {

    /**
     * The position of each name here is the index selectName returns, so it must match the
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "midRolls", "preRoll", "postRoll", "elapsedTime")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "type")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(java.lang.Long.TYPE, emptySet(), "midRolls")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(java.lang.Boolean.TYPE, emptySet(), "preRoll")

    @Volatile
    private var constructorRef: Constructor<Ads>? = null

    override fun fromJson(reader: JsonReader): Ads? {
        reader.beginObject()
        var type: String? = null
        var midRolls: Long = 0L
        var preRoll: Boolean = false
        var postRoll: Boolean = false
        var elapsedTime: Long? = null
        // Bit i set means parameter i is absent, so starting from -1 every parameter defaults.
        // Reading all four clears bits 0 to 3: -1 and not 0xF is -16, the value tested below.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed with their values so extra fields do not break
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    type = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    // An explicit null for a primitive field throws instead of taking the default.
                    midRolls = longAdapter.fromJson(reader) ?: throw unexpectedNull("midRolls", "midRolls", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    preRoll = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("preRoll", "preRoll", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    postRoll = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("postRoll", "postRoll", reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    elapsedTime = longAdapter.fromJson(reader) ?: throw unexpectedNull("elapsedTime", "elapsedTime", reader)
                }
            }
        }
        reader.endObject()
        val result: Ads = if (mask0 == -0x00000010) {
            Ads(type, midRolls, preRoll, postRoll)
        } else {
            val constructor = this.constructorRef ?: Ads::class.java.getDeclaredConstructor(String::class.java, java.lang.Long.TYPE, java.lang.Boolean.TYPE, java.lang.Boolean.TYPE, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // The mask tells Kotlin which arguments to replace with defaults; the final marker
            // argument is passed as null.
            constructor.newInstance(type, midRolls, preRoll, postRoll, mask0, null)
        }
        // An absent elapsedTime keeps the 0 that Tracker's constructor set.
        result.elapsedTime = elapsedTime ?: result.elapsedTime
        return result
    }

    override fun toJson(writer: JsonWriter, value: Ads?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("midRolls")
        longAdapter.toJson(writer, value.midRolls)
        writer.name("preRoll")
        booleanAdapter.toJson(writer, value.preRoll)
        writer.name("postRoll")
        booleanAdapter.toJson(writer, value.postRoll)
        writer.name("elapsedTime")
        longAdapter.toJson(writer, value.elapsedTime)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(Ads)"
    }
}
