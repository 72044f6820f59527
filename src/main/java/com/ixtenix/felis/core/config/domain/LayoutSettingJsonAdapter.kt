/*
 * Converts a LayoutSetting to and from JSON using the short keys uT, pP and mPs. fromJson requires
 * uT and pP to be present and non-null, leaves mPs optional and skips unknown keys. toJson always
 * writes all three keys in the same order.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import kotlin.collections.emptySet

class LayoutSettingJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LayoutSetting>() {
    /**
     * The indexes returned by selectName follow this order: uT is 0, pP is 1 and mPs is 2.
     */
    private val options = JsonReader.Options.of("uT", "pP", "mPs")
    private val unitTypeAdapter: JsonAdapter<LayoutUnitType> = moshi.adapter(
        LayoutUnitType::class.java,
        emptySet(), "unitType"
    )
    private val priorityPlanAdapter: JsonAdapter<List<PriorityPlan>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, PriorityPlan::class.java),
        emptySet(), "priorityPlan"
    )
    /**
     * The boxed Int type gives an adapter that can yield null, which the optional maxPositions
     * field needs.
     */
    private val maxPositionsAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(), "maxPositions"
    )

    override fun fromJson(reader: JsonReader): LayoutSetting {
        reader.beginObject()

        var unitType: LayoutUnitType? = null
        var priorityPlan: List<PriorityPlan>? = null
        var maxPositions: Int? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> unitType = unitTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unitType", "uT", reader)
                1 -> priorityPlan = priorityPlanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priorityPlan", "pP", reader)
                // There is no null check here, so an explicit null and an absent mPs both leave
                // maxPositions null.
                2 -> maxPositions = maxPositionsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Only uT and pP can fail as missing. For example, {"uT":…,"pP":[]} builds a setting with
        // maxPositions null.
        return LayoutSetting(
            unitType ?: throw Util.missingProperty("unitType", "uT", reader),
            priorityPlan ?: throw Util.missingProperty("priorityPlan", "pP", reader),
            maxPositions
        )
    }

    override fun toJson(writer: JsonWriter, value: LayoutSetting?) {
        if (value == null) {
            // A null setting is rejected, so callers that need null must wrap the adapter with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        value.run {
            writer.beginObject()
            writer.name("uT")
            unitTypeAdapter.toJson(writer, unitType)
            writer.name("pP")
            priorityPlanAdapter.toJson(writer, priorityPlan)
            writer.name("mPs")
            // mPs is written even when maxPositions is null, and the null goes through the boxed
            // Int adapter.
            maxPositionsAdapter.toJson(writer, maxPositions)
            writer.endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(LayoutSetting)"
}
