/*
 * Converts a Transition to and from a JSON object with string fields "from" and "to". fromJson
 * gathers each field into a local and builds the Transition after the object closes, while toJson
 * writes both names in a fixed order through one shared string adapter.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class TransitionJsonAdapter(moshi: Moshi) : JsonAdapter<Transition>() {

    /**
     * selectName returns a name's position in this table, so 0 means "from" and 1 means "to"; any
     * other name yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("from", "to")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "from"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(Transition)"
    }

    /**
     * Both fields are required: an explicit JSON null fails at once, and an absent key fails after
     * endObject. For example, {"from":"a","to":"b","x":1} gives Transition("a", "b") with "x"
     * skipped, and {"from":"a"} fails on "to".
     */
    override fun fromJson(reader: JsonReader): Transition {
        var from: String? = null
        var to: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> from = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("from", "from", reader)
                1 -> to = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "to",
                    "to",
                    reader
                )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Transition(
            from = from ?: throw missingProperty(
                "from",
                "from",
                reader
            ),
            to = to ?: throw missingProperty("to", "to", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Transition?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("from")
        stringAdapter.toJson(writer, value.from)
        writer.name("to")
        stringAdapter.toJson(writer, value.to)
        writer.endObject()
    }
}
