/*
 * Maps GameTimeRuleData to and from a JSON object keyed d, mIGTM and pIs. It uses Moshi adapters
 * for a primitive long, a boxed nullable int and a list of PlayIntervalData. Reading stores each
 * field in a nullable local and builds the object only after the closing brace, so keys may arrive
 * in any order. Writing emits all three keys in a fixed order.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class GameTimeRuleDataJsonAdapter(moshi: Moshi) : JsonAdapter<GameTimeRuleData>() {

    private val options = JsonReader.Options.of("d", "mIGTM", "pIs")

    private val longAdapter = moshi.adapter<Long>(Long::class.javaPrimitiveType!!, emptySet(), "date")

    /**
     * The boxed Integer type lets mIGTM decode as null, unlike d and pIs.
     */
    private val integerAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "maxInGameTimeMinutes")

    private val playIntervalsAdapter =
        moshi.adapter<List<PlayIntervalData>>(Types.newParameterizedType(List::class.java, PlayIntervalData::class.java), emptySet(), "playIntervals")

    override fun fromJson(reader: JsonReader): GameTimeRuleData? {
        reader.beginObject()
        var date: Long? = null
        var maxInGameTimeMinutes: Int? = null
        var playIntervals: List<PlayIntervalData>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> date = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date", "d", reader)
                // A null or absent mIGTM leaves the cap null and is never an error.
                1 -> maxInGameTimeMinutes = integerAdapter.fromJson(reader)
                2 -> playIntervals = playIntervalsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playIntervals", "pIs", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only d and pIs are required. An object that lacks either one, such as one with just
        // mIGTM, throws a missing-property error naming both the Kotlin property and its JSON key.
        return GameTimeRuleData(
            date ?: throw Util.missingProperty("date", "d", reader),
            maxInGameTimeMinutes,
            playIntervals ?: throw Util.missingProperty("playIntervals", "pIs", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: GameTimeRuleData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("d")
        longAdapter.toJson(writer, value.date)
        writer.name("mIGTM")
        integerAdapter.toJson(writer, value.maxInGameTimeMinutes)
        writer.name("pIs")
        playIntervalsAdapter.toJson(writer, value.playIntervals)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(GameTimeRuleData)"
}
