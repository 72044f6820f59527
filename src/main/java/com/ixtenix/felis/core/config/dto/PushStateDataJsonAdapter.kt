/*
 * Converts PushStateData to and from a JSON object keyed s and t, using Boolean and String
 * adapters looked up from the given Moshi instance. fromJson collects both values into nullable
 * locals while reading keys in any order, then requires both once the object has closed. toJson
 * writes s before t.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PushStateDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PushStateData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("s", "t")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, kotlin.collections.emptySet(), "subscribed")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, kotlin.collections.emptySet(), "token")

    override fun toString(): String = buildString(33) {
                append("GeneratedJsonAdapter(").append("PushStateData").append(')')
            }

    override fun fromJson(reader: JsonReader): PushStateData {
        var subscribed: Boolean? = null
        var token: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for s, 1 for t and -1 for any other name. A -1 name is skipped
            // along with its value, so extra keys are ignored.
            when (reader.selectName(options)) {
                0 -> subscribed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subscribed", "s", reader)
                1 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "t", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both keys are required. {"s":true} fails here because t is missing, while explicit null
        // values have already failed inside the loop.
        return PushStateData(
            subscribed = subscribed ?: throw Util.missingProperty("subscribed", "s", reader),
            token = token ?: throw Util.missingProperty("token", "t", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PushStateData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("s")
        booleanAdapter.toJson(writer, value.subscribed)
        writer.name("t")
        stringAdapter.toJson(writer, value.token)
        writer.endObject()
    }
}
