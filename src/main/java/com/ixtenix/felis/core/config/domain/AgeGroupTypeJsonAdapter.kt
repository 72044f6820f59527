/*
 * Reads and writes AgeGroupType as a JSON object with id, minAge and maxAge, requiring all three
 * to be present and non-null. fromJson collects values by option index and constructs the object
 * after the closing brace; toJson writes all three names.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AgeGroupTypeJsonAdapter(moshi: Moshi) : JsonAdapter<AgeGroupType>() {
    val options: JsonReader.Options = JsonReader.Options.of("id", "minAge", "maxAge")

    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Adapter for the primitive int type, shared by both minAge and maxAge.
     */
    val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
        "minAge")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(")
        append("AgeGroupType")
        append(')')
    }

    override fun fromJson(reader: JsonReader): AgeGroupType {
        reader.beginObject()

        var id: String? = null
        var minAge: Int? = null
        var maxAge: Int? = null
        while (reader.hasNext()) {
            // Example: {"id":"a","x":1,"minAge":3,"maxAge":8} gives indexes 0, -1, 1, 2; x is
            // skipped and the result is AgeGroupType("a", 3, 8).
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    minAge = intAdapter.fromJson(reader)
                    if (minAge == null) {
                        throw Util.unexpectedNull("minAge", "minAge", reader)
                    }
                }
                2 -> {
                    maxAge = intAdapter.fromJson(reader)
                    if (maxAge == null) {
                        throw Util.unexpectedNull("maxAge", "maxAge", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any pair of ints is accepted; minAge is not compared with maxAge.
        return AgeGroupType(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            minAge = minAge ?: throw Util.missingProperty("minAge", "minAge", reader),
            maxAge = maxAge ?: throw Util.missingProperty("maxAge", "maxAge", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AgeGroupType?) {
        // A null value is rejected; writing a nullable AgeGroupType needs the nullSafe wrapper
        // named in the message.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("minAge")
        intAdapter.toJson(writer, value.minAge)
        writer.name("maxAge")
        intAdapter.toJson(writer, value.maxAge)
        writer.endObject()
    }
}
