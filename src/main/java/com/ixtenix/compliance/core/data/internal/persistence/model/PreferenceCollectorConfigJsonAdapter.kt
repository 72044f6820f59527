/*
 * Converts PreferenceCollectorConfig to and from a JSON object with the keys "screenId" and
 * "background". fromJson reads keys in any order and skips unknown ones. Because neither field has
 * a default, it always calls the primary constructor and needs no mask or reflection. toJson
 * writes both keys in that fixed order.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
internal class PreferenceCollectorConfigJsonAdapter(moshi: Moshi) :
    JsonAdapter<PreferenceCollectorConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("screenId", "background")
    /**
     * One String adapter serves both fields; the "screenId" argument only labels lookup errors.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "screenId")
    override fun fromJson(reader: JsonReader): PreferenceCollectorConfig {
        var screenId: String? = null
        var background: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for either key fails at once with unexpectedNull, which
                // names the field and the reader's current path.
                0 -> screenId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "screenId", "screenId",
                    reader
                )
                1 -> background = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("background", "background", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared is caught only here, after the whole object has been read,
        // through missingProperty.
        return PreferenceCollectorConfig(
            screenId = screenId ?: throw Util.missingProperty("screenId", "screenId", reader),
            background = background
                ?: throw Util.missingProperty("background", "background", reader)
        )
    }

    /**
     * A null value is refused; callers that must write null need to wrap this adapter with
     * nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: PreferenceCollectorConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("screenId")
        stringAdapter.toJson(writer, value.screenId)
        writer.name("background")
        stringAdapter.toJson(writer, value.background)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "PreferenceCollectorConfig" + ")"
    }
}
