/*
 * Converts LayoutConfiguration to and from JSON under the keys "uT", "pP" and "mPs". fromJson
 * reads keys in any order into locals and skips unknown ones. After the closing brace it requires
 * the unit type and the list, while toJson writes the three keys back in a fixed order. The list
 * itself is parsed by whatever List<String> adapter the Moshi instance resolves.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class LayoutConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<LayoutConfiguration>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "uT",
        "pP",
        "mPs"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "unitType")

    /**
     * Types.newParameterizedType gives the full List<String> type, so Moshi resolves a
     * list-of-strings adapter instead of one for a raw List.
     */
    private val stringListAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "priorityPlan")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(), "maxPositions")

    override fun fromJson(reader: JsonReader): LayoutConfiguration {
        reader.beginObject()

        var unitType: String? = null
        var priorityPlan: List<String>? = null
        var maxPositions: Int? = null

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    unitType = stringAdapter.fromJson(reader)
                    if (unitType == null) {
                        throw Util.unexpectedNull("unitType", "uT", reader)
                    }
                }
                1 -> {
                    // A JSON null for "pP" throws, while an empty array [] is accepted and yields
                    // an empty list.
                    priorityPlan = stringListAdapter.fromJson(reader)
                    if (priorityPlan == null) {
                        throw Util.unexpectedNull("priorityPlan", "pP", reader)
                    }
                }
                // A null value and a missing "mPs" both leave maxPositions null, so the two cases
                // cannot be told apart afterwards.
                2 -> maxPositions = nullableIntAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        // Reaching here with null means the key was absent, since a present null already threw in
        // the loop.
        if (unitType == null) {
            throw Util.missingProperty("unitType", "uT", reader)
        }
        if (priorityPlan == null) {
            throw Util.missingProperty("priorityPlan", "pP", reader)
        }
        return LayoutConfiguration(
            unitType = unitType,
            priorityPlan = priorityPlan,
            maxPositions = maxPositions
        )
    }

    override fun toJson(writer: JsonWriter, value: LayoutConfiguration?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uT")
        stringAdapter.toJson(writer, value.unitType)
        writer.name("pP")
        stringListAdapter.toJson(writer, value.priorityPlan)
        writer.name("mPs")
        // maxPositions is written even when null; the writer's serializeNulls setting decides
        // whether "mPs": null appears.
        nullableIntAdapter.toJson(writer, value.maxPositions)
        writer.endObject()
    }
    override fun toString(): String {
        // 39 is only an initial capacity; the 41-character result
        // "GeneratedJsonAdapter(LayoutConfiguration)" makes the builder grow.
        val sb = StringBuilder(39)
        sb.append("GeneratedJsonAdapter(").append("LayoutConfiguration").append(')')
        return sb.toString()
    }
}
