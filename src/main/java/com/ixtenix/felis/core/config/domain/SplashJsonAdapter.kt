/*
 * Reads and writes Splash as a JSON object with one nullable Long field. The field is optional, so
 * neither a null nor a missing key causes an error. Unknown keys are skipped.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused")
class SplashJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Splash>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("loadWaitTime")

    /**
     * The boxed Long type lets a JSON null read as a Kotlin null instead of failing.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "loadWaitTime")

    override fun fromJson(reader: JsonReader): Splash {
        var loadWaitTime: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Stores the value as read, null included, and a repeated key keeps its last
                // value.
                0 -> loadWaitTime = nullableLongAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty object {} and {"loadWaitTime": null} both produce Splash(null).
        return Splash(loadWaitTime)
    }

    override fun toJson(writer: JsonWriter, value_: Splash?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("loadWaitTime")
        // A null loadWaitTime goes to the nullable adapter like any other value.
        nullableLongAdapter.toJson(writer, value_.loadWaitTime)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("Splash").append(')')
    }
}
