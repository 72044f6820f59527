/*
 * Maps AntiAddiction to and from a JSON object holding two arrays, ageGroupType and modes. The
 * list adapters are obtained from Moshi for parameterized List types, so parsing each element is
 * left to the adapter Moshi supplies for AgeGroupType or AntiAddictionMode. Both keys are
 * required, and fromJson fails on a missing key or an explicit null.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AntiAddictionJsonAdapter(moshi: Moshi) : JsonAdapter<AntiAddiction>() {
    val options: JsonReader.Options = JsonReader.Options.of("ageGroupType",
        "modes")

    /**
     * Types.newParameterizedType builds the List<AgeGroupType> type so Moshi returns a collection
     * adapter for that element type rather than one for a raw List.
     */
    val ageGroupTypeAdapter: JsonAdapter<List<AgeGroupType>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AgeGroupType::class.java), emptySet(),
            "ageGroupType")

    val modesAdapter: JsonAdapter<List<AntiAddictionMode>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AntiAddictionMode::class.java), emptySet(),
            "modes")

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(")
        append("AntiAddiction")
        append(')')
    }

    override fun fromJson(reader: JsonReader): AntiAddiction {
        reader.beginObject()

        var ageGroupType: List<AgeGroupType>? = null
        var modes: List<AntiAddictionMode>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An empty JSON array yields an empty list and passes, since only null is
                    // rejected.
                    ageGroupType = ageGroupTypeAdapter.fromJson(reader)
                    if (ageGroupType == null) {
                        throw Util.unexpectedNull("ageGroupType", "ageGroupType", reader)
                    }
                }
                1 -> {
                    modes = modesAdapter.fromJson(reader)
                    if (modes == null) {
                        throw Util.unexpectedNull("modes", "modes", reader)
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
        // Example: {"modes":[]} with no ageGroupType key arrives here with ageGroupType still null
        // and throws the missing-property error.
        return AntiAddiction(
            ageGroupType = ageGroupType ?: throw Util.missingProperty("ageGroupType",
                "ageGroupType", reader),
            modes = modes ?: throw Util.missingProperty("modes",
                "modes", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AntiAddiction?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both arrays are written in the same order as options, with their elements serialized by
        // the list adapters.
        writer.beginObject()
        writer.name("ageGroupType")
        ageGroupTypeAdapter.toJson(writer, value.ageGroupType)
        writer.name("modes")
        modesAdapter.toJson(writer, value.modes)
        writer.endObject()
    }
}
