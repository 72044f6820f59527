/*
 * Converts ExternalAppData to and from a JSON object with a single id key. The string is read and
 * written through an adapter obtained from the supplied Moshi instance.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ExternalAppDataJsonAdapter(moshi: Moshi) : JsonAdapter<ExternalAppData>() {

    private val options = JsonReader.Options.of("id")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): ExternalAppData? {
        reader.beginObject()
        var appId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present but null fails here, before reaching the missing-property
                // check below.
                0 -> appId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra fields in the
                    // object are not errors.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object with no id key at all, such as {}, fails with a missing-property error.
        return ExternalAppData(appId ?: throw Util.missingProperty("id", "id", reader))
    }

    override fun toJson(writer: JsonWriter, value: ExternalAppData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ExternalAppData)"
}
