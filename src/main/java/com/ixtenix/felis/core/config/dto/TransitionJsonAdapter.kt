/*
 * Reads and writes Transition as a JSON object with keys "f" and "t". Because both properties are
 * non-null, input where either value is null or missing is rejected with a JsonDataException that
 * names both the property and its key.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TransitionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Transition>() {
    private val options: JsonReader.Options = JsonReader.Options.of("f", "t")

    /**
     * Although typed as non-null String, fromJson can still return null for a JSON null, so each
     * read below is checked.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "from",
        )

    override fun toString() = "GeneratedJsonAdapter(Transition)"

    override fun fromJson(reader: JsonReader): Transition {
        var from: String? = null
        var to: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    from =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("from", "f", reader)
                }

                1 -> {
                    to =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("to", "t", reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are detected only after the whole object has been consumed. For example,
        // {"f":"a"} leaves to null and throws missingProperty for to/t, and unknown keys never
        // count toward either value.
        return Transition(
            from ?: throw Util.missingProperty("from", "f", reader),
            to ?: throw Util.missingProperty("to", "t", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: Transition?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both values are non-null here because the properties are non-null, so both keys are
        // always written, in f, t order.
        writer.beginObject()
        writer.name("f")
        stringAdapter.toJson(writer, value_.from)
        writer.name("t")
        stringAdapter.toJson(writer, value_.to)
        writer.endObject()
    }
}
