/*
 * Reads and writes GameTimeRule as a JSON object with keys date, maxInGameTimeMinutes and
 * playIntervals. fromJson matches each key against the options table, stores its value in a local
 * and skips any other key. date and playIntervals must be present and non-null, while
 * maxInGameTimeMinutes may be null or missing. toJson writes the keys in that order and hands the
 * date field to StateMapper.writeJsonField together with the next key's name.
 */
package com.ixtenix.felis.core.config.domain

import app.permissions.external.StateMapper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GameTimeRuleJsonAdapter(moshi: Moshi) : JsonAdapter<GameTimeRule>() {
    private val options: JsonReader.Options = JsonReader.Options.of("date",
            "maxInGameTimeMinutes", "playIntervals")
    /**
     * A date given as JSON null fails rather than becoming zero.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "date")
    /**
     * Boxed Int type, so a JSON null reads as null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "maxInGameTimeMinutes")
    private val listOfPlayIntervalAdapter: JsonAdapter<List<PlayInterval>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    PlayInterval::class.java), emptySet(), "playIntervals")

    override fun fromJson(reader: JsonReader): GameTimeRule {
        var date: Long? = null
        var maxInGameTimeMinutes: Int? = null
        var playIntervals: List<PlayInterval>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> date = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date", "date", reader)
                // Left unchecked: a null value and an absent key both yield maxInGameTimeMinutes
                // of null.
                1 -> maxInGameTimeMinutes = nullableIntAdapter.fromJson(reader)
                2 -> playIntervals = listOfPlayIntervalAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playIntervals", "playIntervals", reader)
                -1 -> {
                    // selectName does not consume an unmatched name, so the name and its value are
                    // both skipped here.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GameTimeRule(
                date = date ?: throw Util.missingProperty("date", "date", reader),
                maxInGameTimeMinutes = maxInGameTimeMinutes,
                playIntervals = playIntervals ?: throw Util.missingProperty("playIntervals",
                        "playIntervals", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: GameTimeRule?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("date")
        // writes the date value, then the name of the next field
        StateMapper.writeJsonField(value.date, longAdapter, writer, "maxInGameTimeMinutes")
        // No writer.name call precedes this value; its key is left to the preceding call, which
        // receives maxInGameTimeMinutes.
        nullableIntAdapter.toJson(writer, value.maxInGameTimeMinutes)
        writer.name("playIntervals")
        listOfPlayIntervalAdapter.toJson(writer, value.playIntervals)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(GameTimeRule)"
}
