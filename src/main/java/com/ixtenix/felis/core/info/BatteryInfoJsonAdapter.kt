/*
 * Converts BatteryInfo to and from a JSON object by hand and hands each field to Moshi's primitive
 * adapters. fromJson matches keys by their index in the options table. toJson always writes both
 * fields, level first.
 */
package com.ixtenix.felis.core.info

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BatteryInfoJsonAdapter(moshi: Moshi) : JsonAdapter<BatteryInfo>() {
    /**
     * The index order here drives the when branches in fromJson: 0 is level and 1 is charging.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("level", "charging")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(java.lang.Integer.TYPE, emptySet(), "level")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(java.lang.Boolean.TYPE, emptySet(), "charging")
    override fun fromJson(reader: JsonReader): BatteryInfo {
        var level: Int? = null
        var charging: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null under a known key throws at once, which is a different error from a
                // missing key.
                0 -> level = intAdapter.fromJson(reader)
                        ?: throw com.squareup.moshi.internal.Util.unexpectedNull("level", "level", reader)
                1 -> charging = booleanAdapter.fromJson(reader)
                        ?: throw com.squareup.moshi.internal.Util.unexpectedNull("charging", "charging", reader)
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra fields in the
                    // input are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both fields are required, and if either key never appeared the read fails only after the
        // object has been closed.
        return BatteryInfo(
                level = level ?: throw com.squareup.moshi.internal.Util.missingProperty("level", "level", reader),
                charging = charging ?: throw com.squareup.moshi.internal.Util.missingProperty("charging", "charging", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: BatteryInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("level")
        intAdapter.toJson(writer, value.level)
        writer.name("charging")
        booleanAdapter.toJson(writer, value.charging)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BatteryInfo)"
}
