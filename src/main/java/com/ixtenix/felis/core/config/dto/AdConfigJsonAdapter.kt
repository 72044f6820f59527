/*
 * Reads and writes AdConfig as a JSON object keyed by "iTs", "iPTs", "fIPT", "fIPSS" and "iSTs".
 * fromJson matches each key against a prebuilt options table and decodes its value with one of
 * three delegate adapters obtained from Moshi. It then builds AdConfig once the object closes, and
 * toJson emits the same five keys in the same order. No field is required, so absent keys and JSON
 * nulls both end up as null.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AdConfigJsonAdapter(moshi: Moshi) : JsonAdapter<AdConfig>() {

    /**
     * Positions in this table drive the when in fromJson, so reordering these names changes which
     * field each key fills.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "iTs",
        "iPTs",
        "fIPT",
        "fIPSS",
        "iSTs"
    )

    /**
     * One adapter serves both integer-list fields.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> = moshi.adapter(
        Types.newParameterizedType(MutableList::class.java, Int::class.javaObjectType),
        emptySet(),
        "interstitialTimeoutsSecs"
    )

    /**
     * The boxed Int type lets this adapter read and write null, which both single-integer fields
     * need.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "interstitialInitialSilenceTimeSecs"
    )

    private val listOfTransitionAdapter: JsonAdapter<List<Transition>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Transition::class.java),
        emptySet(),
        "validTransitionList"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(AdConfig)"
    }

    override fun fromJson(reader: JsonReader): AdConfig {
        var interstitialTimeoutsSecs: List<Int>? = null
        var interstitialPreloadTimeoutsSecs: List<Int>? = null
        var fIPT: Int? = null
        var fIPSS: Int? = null
        var iSTs: List<Transition>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and unknown keys are skipped together
            // with their values. For example, {"iTs":[5,10],"zz":1} yields
            // interstitialTimeoutsSecs [5, 10] and every other field null.
            when (reader.selectName(options)) {
                0 -> interstitialTimeoutsSecs = listOfIntAdapter.fromJson(reader)
                1 -> interstitialPreloadTimeoutsSecs = listOfIntAdapter.fromJson(reader)
                2 -> fIPT =
                    integerAdapter.fromJson(reader)
                3 -> fIPSS =
                    integerAdapter.fromJson(reader)
                4 -> iSTs = listOfTransitionAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AdConfig(
            interstitialTimeoutsSecs = interstitialTimeoutsSecs,
            interstitialPreloadTimeoutsSecs = interstitialPreloadTimeoutsSecs,
            interstitialInitialSilenceTimeSecs = fIPT,
            interstitialInitialSilenceSessions = fIPSS,
            validTransitionList = iSTs
        )
    }

    override fun toJson(writer: JsonWriter, value: AdConfig?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Null fields are passed to the delegates as null; whether the key then appears with a
        // JSON null depends on the writer's serializeNulls setting.
        writer.name("iTs")
        listOfIntAdapter.toJson(writer, value.interstitialTimeoutsSecs)
        writer.name("iPTs")
        listOfIntAdapter.toJson(writer, value.interstitialPreloadTimeoutsSecs)
        writer.name("fIPT")
        integerAdapter.toJson(writer, value.interstitialInitialSilenceTimeSecs)
        writer.name("fIPSS")
        integerAdapter.toJson(writer, value.interstitialInitialSilenceSessions)
        writer.name("iSTs")
        listOfTransitionAdapter.toJson(writer, value.validTransitionList)
        writer.endObject()
    }
}
