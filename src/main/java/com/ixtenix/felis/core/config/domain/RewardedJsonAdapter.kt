/*
 * Reads and writes Rewarded as a JSON object holding one Long field, loadFailDelay. fromJson skips
 * unknown keys and fails on a null or missing value. toJson writes that single field.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class RewardedJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Rewarded>() {
    /**
     * Holds only loadFailDelay, so selectName returns 0 for it and -1 for any other key.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("loadFailDelay")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "loadFailDelay")

    override fun fromJson(reader: JsonReader): Rewarded {
        var loadFailDelay: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is rejected with unexpectedNull; if the key repeats, the last
                    // value wins.
                    loadFailDelay = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "loadFailDelay",
                        "loadFailDelay",
                        reader
                    )
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty object {} reaches this point with loadFailDelay still null, and fails with
        // missingProperty.
        return Rewarded(
            loadFailDelay ?: throw Util.missingProperty("loadFailDelay", "loadFailDelay", reader)
        )
    }

    /**
     * Throws NullPointerException for a null Rewarded; otherwise writes the single field.
     */
    override fun toJson(writer: JsonWriter, value_: Rewarded?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("loadFailDelay")
        longAdapter.toJson(writer, value_.loadFailDelay)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("Rewarded").append(')')
    }
}
