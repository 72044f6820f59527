/*
 * Reads and writes StackTraceObj as a JSON object with the single key "sT", passing the string
 * itself to an adapter taken from the given Moshi. fromJson stores the value while scanning keys
 * and builds the object only after the closing brace is consumed, and toJson writes the same
 * one-key shape.
 */
package com.ixtenix.compliance.core.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class StackTraceObjJsonAdapter(moshi: Moshi) : JsonAdapter<StackTraceObj>() {

    /**
     * selectName returns 0 for "sT" and -1 for any other key, and the when below branches on that.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sT")

    private val traceAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "trace")

    override fun fromJson(reader: JsonReader): StackTraceObj? {
        var trace: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // trace
                    val _v_0 = traceAdapter.fromJson(reader)
                    // An explicit JSON null for "sT" fails here, which is a different error from a
                    // key that never appears.
                    if (_v_0 == null) {
                        throw Util.unexpectedNull("trace", "sT", reader)
                    }
                    trace = _v_0
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // If "sT" appears more than once, the last value wins; if it never appears,
        // missingProperty throws.
        return StackTraceObj(
            trace = trace ?: throw Util.missingProperty("trace", "sT", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: StackTraceObj?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sT")
        traceAdapter.toJson(writer, value_.trace)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "StackTraceObj" + ")"
    }
}
