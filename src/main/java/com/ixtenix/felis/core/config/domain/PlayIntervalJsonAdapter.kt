/*
 * Reads and writes PlayInterval as a JSON object with two Long fields, using one Long adapter from
 * Moshi for both. fromJson accepts the keys in any order and skips unknown ones. It fails when
 * either field is null or absent. toJson writes startTimestamp, then endTimestamp.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class PlayIntervalJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayInterval>() {
    /**
     * Index 0 is startTimestamp and index 1 is endTimestamp; the when branches below rely on this
     * order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("startTimestamp", "endTimestamp")

    /**
     * One primitive long adapter serves both fields.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "startTimestamp")

    override fun fromJson(reader: JsonReader): PlayInterval {
        var startTimestamp: Long? = null
        var endTimestamp: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null fails here with unexpectedNull, and a repeated key keeps its
                    // last value.
                    startTimestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "startTimestamp",
                        "startTimestamp",
                        reader
                    )
                }
                1 -> {
                    endTimestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "endTimestamp",
                        "endTimestamp",
                        reader
                    )
                }
                -1 -> {
                    // Skips an unknown key and its whole value, so extra fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both values are required and no ordering between them is checked, so any two Longs are
        // accepted; a missing one throws missingProperty, with startTimestamp checked first.
        return PlayInterval(
            startTimestamp ?: throw Util.missingProperty("startTimestamp", "startTimestamp", reader),
            endTimestamp ?: throw Util.missingProperty("endTimestamp", "endTimestamp", reader)
        )
    }

    /**
     * A null PlayInterval is refused with NullPointerException; both fields are always written.
     */
    override fun toJson(writer: JsonWriter, value_: PlayInterval?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("startTimestamp")
        longAdapter.toJson(writer, value_.startTimestamp)
        writer.name("endTimestamp")
        longAdapter.toJson(writer, value_.endTimestamp)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"PlayInterval"})"
}
