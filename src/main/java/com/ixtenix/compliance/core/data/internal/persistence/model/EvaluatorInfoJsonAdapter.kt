/*
 * Converts EvaluatorInfo to and from a JSON object with the keys "id" and "p". fromJson reads keys
 * in any order, skips unknown ones, rejects a missing or null id, and then builds the object in
 * one of two ways: through the primary constructor when "p" was present, or through Kotlin's
 * defaults constructor, looked up by reflection, when it was absent. toJson always writes both
 * keys in the same fixed order. Nested values go through adapters taken once from the given Moshi
 * instance.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
internal class EvaluatorInfoJsonAdapter(moshi: Moshi) : JsonAdapter<EvaluatorInfo>() {
    /**
     * selectName returns the index in this list: 0 for "id", 1 for "p", and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "p")
    private val idAdapter: JsonAdapter<Evaluators> = moshi.adapter<Evaluators>(Evaluators::class.java, emptySet(),
        "id"
    )
    private val parametersAdapter: JsonAdapter<Map<String, String>?> = moshi.adapter<Map<String, String>?>(
        Types.newParameterizedType(MutableMap::class.java, String::class.java, String::class.java),
        emptySet(), "parameters"
    )
    /**
     * The defaults constructor is looked up on first need and then reused; Volatile makes the
     * stored value visible to other threads.
     */
    @Volatile
    private var cachedConstructor: Constructor<EvaluatorInfo>? = null
    override fun fromJson(reader: JsonReader): EvaluatorInfo {
        var id: Evaluators? = null
        var parameters: Map<String, String>? = null
        // Every bit starts set, and reading "p" clears bit 1, so -1 becomes -3 (0xfffffffd). id
        // has no bit because it has no default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // id is non-null but doesn't have a default value
                0 -> if (idAdapter.fromJson(reader)?.also { id = it } == null) throw Util.unexpectedNull(
                    "id", "id", reader
                )
                1 -> { parameters = parametersAdapter.fromJson(reader); mask = mask and 0xfffffffd.toInt() }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A mask of -3 means "p" appeared, even with a null value, so no default is needed and the
        // primary constructor is called directly.
        return if (mask == 0xfffffffd.toInt()) EvaluatorInfo(
            id ?: throw Util.missingProperty("id", "id", reader),
            parameters
        ) else {
            @Suppress("LocalVariableName")
            val localConstructor = cachedConstructor
                ?: EvaluatorInfo::class.java.getDeclaredConstructor(
                    Evaluators::class.java,
                    MutableMap::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { cachedConstructor = it }
            // Bit 1 still being set tells Kotlin's defaults constructor to ignore the null passed
            // for parameters and apply its declared default; the trailing null fills the marker
            // slot.
            localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                parameters,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: EvaluatorInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("p")
        parametersAdapter.toJson(writer, value.parameters)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "EvaluatorInfo" + ")"
    }
}
