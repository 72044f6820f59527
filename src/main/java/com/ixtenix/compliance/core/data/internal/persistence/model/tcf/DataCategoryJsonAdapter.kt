/*
 * Converts DataCategory to and from a JSON object keyed "id", "name" and "description", handing
 * each value to a Moshi adapter. fromJson reads the object once and records in a bit mask which
 * defaulted parameters appeared. It then calls either the plain constructor or a cached reflective
 * one that fills in Kotlin defaults. toJson always writes all three keys, including description
 * when it is null.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import json.FieldWriter

import java.lang.reflect.Constructor
import java.util.Objects

internal class DataCategoryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DataCategory>() {

    /**
     * selectName returns the index of a key in this list, so the when branches in fromJson must
     * follow this order.
     */
    private val options = JsonReader.Options.of("id", "name", "description")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "description"
    )

    /**
     * Looked up once and then reused; if two threads race, both look it up and either result is
     * stored.
     */
    @Volatile
    private var constructorRef: Constructor<DataCategory>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(DataCategory)"
    }

    override fun fromJson(reader: JsonReader): DataCategory {
        var id: Int? = null
        var name: String? = null
        var description: String? = null
        // Starts with all bits set, and reading description clears bit 2 (value 4).
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume a name it cannot match, so both the name and its
                    // value are skipped, and unknown keys are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = intAdapter.fromJson(reader)
                    // An explicit JSON null fails here, while an absent key fails later with
                    // missingProperty.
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
            }
        }
        reader.endObject()
        // -1 with bit 2 cleared is -5, meaning description was present. For {"id":1,"name":"a"}
        // the mask stays -1 and the reflective path runs.
        if (mask == -5) {
            return DataCategory(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                description = description
            )
        }
        val localConstructor = constructorRef
        val actualConstructor = localConstructor
            ?: DataCategory::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

        // A bit 2 that is still set makes the constructor use the default null for description,
        // and the trailing null fills the marker parameter.
        return actualConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            description,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: DataCategory?) {
        val instance = Objects.requireNonNull<DataCategory>(value, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        // The "name" key goes to this call instead of to writer.name, and the name value is
        // written directly after it.
        FieldWriter.writeIntThenName(instance.id, intAdapter, writer, "name")
        stringAdapter.toJson(writer, instance.name)
        writer.name("description")
        nullableStringAdapter.toJson(writer, instance.description)
        writer.endObject()
    }
}
