/*
 * Converts between JSON objects and Stack values with Moshi. fromJson reads each known key through
 * a child adapter and records in a bit mask which defaultable properties appeared. It then builds
 * the Stack through its plain constructor, or through a reflectively found constructor that takes
 * the mask when any are absent. toJson writes all five properties in a fixed order. The cached
 * constructor is the only state kept between calls.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StackJsonAdapter(moshi: Moshi) : JsonAdapter<Stack>() {
    /**
     * selectName returns the index of the matched name in this list, so this order must match the
     * branch numbers in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "purposes", "specialFeatures", "name", "description")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet<Annotation>(), "id")

    private val intListAdapter: JsonAdapter<List<Int>> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet<Annotation>(), "purposes")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet<Annotation>(), "name")

    /**
     * Looked up on the first read that needs it and reused afterwards; concurrent first reads may
     * each look it up and store the same constructor.
     */
    @Volatile
    private var constructor: Constructor<Stack>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(Stack)"
    }

    override fun fromJson(reader: JsonReader): Stack {
        var id: Int? = null
        var purposes: List<Int>? = null
        var specialFeatures: List<Int>? = null
        var name: String? = null
        var description: String? = null
        // A set bit means the property was absent and takes its default value
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped with their values, so extra fields don't fail
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // id clears no mask bit because it has no default: an explicit null fails here,
                // and an absent id fails after the loop with missingProperty.
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    purposes = intListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("purposes", "purposes", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    specialFeatures = intListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("specialFeatures", "specialFeatures", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    // name and description accept a JSON null, while the list properties throw on
                    // it.
                    name = stringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    description = stringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        val result: Stack
        // -31 is -1 with bits 2, 4, 8 and 16 cleared, so all four defaultable properties were
        // present. Example: input with only id, purposes and name leaves mask -11, so the else
        // branch runs.
        if (mask == -31) {
            result = Stack(
                id ?: throw Util.missingProperty("id", "id", reader),
                purposes as List<Int>,
                specialFeatures as List<Int>,
                name,
                description
            )
        } else {
            var constructor = this.constructor
            if (constructor == null) {
                // The five properties come first, then the mask and the marker type; set mask bits
                // select which arguments take defaults.
                constructor = Stack::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, List::class.java, List::class.java, java.lang.String::class.java, java.lang.String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructor = constructor
            }
            result = constructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                purposes,
                specialFeatures,
                name,
                description,
                mask,
                null
            )
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: Stack?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("purposes")
        intListAdapter.toJson(writer, value.purposes)
        writer.name("specialFeatures")
        intListAdapter.toJson(writer, value.specialFeatures)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.endObject()
    }
}
