/*
 * Converts DataRetention to and from a JSON object keyed "stdRetention", "purposes" and
 * "specialPurposes", and one string-to-int map adapter serves both map fields. fromJson uses a bit
 * mask to track which of the two defaulted maps it read. When it read both, it calls the
 * constructor directly; otherwise a cached reflective constructor supplies the defaults. toJson
 * writes all three keys in a fixed order.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor
import java.util.Objects

internal class DataRetentionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DataRetention>() {

    private val options = JsonReader.Options.of("stdRetention", "purposes", "specialPurposes")

    /**
     * The boxed Int type accepts a JSON null, so stdRetention can end up null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "stdRetention"
    )

    /**
     * Requested under the name "purposes" but also used for specialPurposes.
     */
    private val stringIntMapAdapter: JsonAdapter<Map<String, Int>> = moshi.adapter(
        Types.newParameterizedType(
            MutableMap::class.java,
            String::class.java,
            Int::class.javaObjectType
        ),
        emptySet(),
        "purposes"
    )

    @Volatile
    private var constructorRef: Constructor<DataRetention>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(DataRetention)"
    }

    override fun fromJson(reader: JsonReader): DataRetention {
        var stdRetention: Int? = null
        var purposes: Map<String, Int>? = null
        var specialPurposes: Map<String, Int>? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // There is no null check and no mask bit, because stdRetention has no default;
                    // an absent key leaves it null.
                    stdRetention = nullableIntAdapter.fromJson(reader)
                }
                1 -> {
                    purposes = stringIntMapAdapter.fromJson(reader)
                    // A JSON null map is rejected here, and only a missing key falls back to the
                    // default empty map.
                    if (purposes == null) throw Util.unexpectedNull("purposes", "purposes", reader)
                    mask = (mask and 2.inv())
                }
                2 -> {
                    specialPurposes = stringIntMapAdapter.fromJson(reader)
                    if (specialPurposes == null) throw Util.unexpectedNull("specialPurposes", "specialPurposes", reader)
                    mask = (mask and 4.inv())
                }
            }
        }
        reader.endObject()
        // Clearing bit 1 (value 2) and bit 2 (value 4) from -1 gives -7. That means both maps were
        // read, so these casts never see null.
        if (mask == -7) {
            return DataRetention(
                stdRetention = stdRetention,
                purposes = purposes as Map<String, Int>,
                specialPurposes = specialPurposes as Map<String, Int>
            )
        } else {
            val localConstructor = constructorRef
            val actualConstructor = localConstructor ?: DataRetention::class.java
                .getDeclaredConstructor(
                    Int::class.javaObjectType,
                    Map::class.java,
                    Map::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                .also { constructorRef = it }
            // For {"stdRetention":30} the mask is -1, so bits 1 and 2 stay set and the constructor
            // puts emptyMap in place of both null maps. The final null fills the marker parameter.
            return actualConstructor.newInstance(stdRetention, purposes, specialPurposes, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: DataRetention?) {
        // A null value throws NullPointerException, so the adapter must be wrapped with nullSafe
        // to accept one.
        val instance = Objects.requireNonNull<DataRetention>(value, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("stdRetention")
        nullableIntAdapter.toJson(writer, instance.stdRetention)
        writer.name("purposes")
        stringIntMapAdapter.toJson(writer, instance.purposes)
        writer.name("specialPurposes")
        stringIntMapAdapter.toJson(writer, instance.specialPurposes)
        writer.endObject()
    }
}
