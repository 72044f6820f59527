/*
 * Converts Feature to and from a JSON object keyed "id", "name", "description" and
 * "illustrations". fromJson reads each key through its own Moshi adapter and rejects missing or
 * null required values. It records in a bit mask which of the two defaulted parameters,
 * description and illustrations, appeared. With both present it calls the constructor directly;
 * otherwise a cached reflective constructor fills defaults for the missing ones. toJson writes
 * every key in a fixed order.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import json.FieldWriter

import java.lang.reflect.Constructor
import java.util.Objects

internal class FeatureJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Feature>() {

    /**
     * The when branches in fromJson match these indexes, 0 to 3.
     */
    private val options = JsonReader.Options.of("id", "name", "description", "illustrations")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "description"
    )

    private val stringListAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(MutableList::class.java, String::class.java),
        emptySet(),
        "illustrations"
    )

    /**
     * Shared across calls; a race may look it up twice, and either result is stored.
     */
    @Volatile
    private var constructorRef: Constructor<Feature>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(Feature)"
    }

    override fun fromJson(reader: JsonReader): Feature {
        var id: Int? = null
        var name: String? = null
        var description: String? = null
        var illustrations: List<String>? = null
        // Bit 2 (value 4) stands for description and bit 3 (value 8) for illustrations, and a bit
        // still set means the default is used.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    // selectName leaves an unmatched name unconsumed, so both the name and its
                    // value are skipped.
                    reader.skipValue()
                }
                0 -> {
                    id = intAdapter.fromJson(reader)
                    if (id == null) throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) throw Util.unexpectedNull("name", "name", reader)
                }
                2 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask = (mask and 4.inv())
                }
                3 -> {
                    illustrations = stringListAdapter.fromJson(reader)
                    // An explicit null list is rejected here, and only an absent key gets the
                    // default empty list.
                    if (illustrations == null) throw Util.unexpectedNull("illustrations", "illustrations", reader)
                    mask = (mask and 8.inv())
                }
            }
        }
        reader.endObject()
        // -1 with bits 2 and 3 cleared is -13. A repeated key keeps its last value and clears the
        // same bit again, so the mask does not change.
        if (mask == -13) {
            return Feature(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                description = description,
                illustrations = illustrations as List<String>
            )
        }
        val localConstructor = constructorRef
        // For {"id":2,"name":"b","description":"d"} the mask is -5. Bit 3 is still set, so the
        // constructor uses emptyList for illustrations while description keeps "d".
        val actualConstructor = localConstructor
            ?: Feature::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

        return actualConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            description,
            illustrations,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: Feature?) {
        // A null value throws NullPointerException, so the adapter must be wrapped with nullSafe
        // to accept one.
        val instance = Objects.requireNonNull<Feature>(value, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        // The "name" key is passed to this call rather than to writer.name, and the name value is
        // written directly after it.
        FieldWriter.writeIntThenName(instance.id, intAdapter, writer, "name")
        stringAdapter.toJson(writer, instance.name)
        writer.name("description")
        nullableStringAdapter.toJson(writer, instance.description)
        writer.name("illustrations")
        stringListAdapter.toJson(writer, instance.illustrations)
        writer.endObject()
    }
}
