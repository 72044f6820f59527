/*
 * Converts AntiAddictionMode to and from a JSON object with five required keys, using typed Moshi
 * adapters built once from the Moshi instance passed in. fromJson walks the object key by key and
 * matches each name against the options table. It passes each value to the matching adapter and
 * keeps the result in a local. It builds the instance only after endObject, once every key has
 * been seen. toJson writes the same five keys in a fixed order. A null value or an absent key
 * raises an error instead of taking a default.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AntiAddictionModeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AntiAddictionMode>() {

    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson depend on this order; inserting a name shifts every later branch.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "ageGroupType", "maxIapPrice", "maxMonthlyExpenditure", "maxInGameTimeMinutes",
            "gameTimeRules",
        )

    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "ageGroupType",
    )

    /**
     * Shared by both price fields, maxIapPrice and maxMonthlyExpenditure.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double> = moshi.adapter(
        Double::class.javaPrimitiveType, emptySet(), "maxIapPrice",
    )

    private val nullableIntAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType, emptySet(),
        "maxInGameTimeMinutes",
    )

    private val nullableListOfApiGameTimeRuleAdapter: JsonAdapter<List<GameTimeRule>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                GameTimeRule::class.java,
            ), emptySet(), "gameTimeRules",
        )

    /**
     * A key that appears twice keeps its last value, since each branch reassigns the local. For an
     * empty object {} the loop never runs, and the first check in the constructor call throws
     * missingProperty for ageGroupType.
     */
    override fun fromJson(reader: JsonReader): AntiAddictionMode {
        var ageGroupType: String? = null
        var maxIapPrice: Double? = null
        var maxMonthlyExpenditure: Double? = null
        var maxInGameTimeMinutes: Int? = null
        var gameTimeRules: List<GameTimeRule>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required field throws unexpectedNull here at once, rather than
                // being left for the later missing-key check.
                0 -> ageGroupType = nullableStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "ageGroupType",
                        "ageGroupType", reader,
                    )

                1 -> maxIapPrice = nullableDoubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "maxIapPrice",
                        "maxIapPrice", reader,
                    )

                2 -> maxMonthlyExpenditure = nullableDoubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "maxMonthlyExpenditure",
                        "maxMonthlyExpenditure", reader,
                    )

                3 -> maxInGameTimeMinutes = nullableIntAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "maxInGameTimeMinutes",
                        "maxInGameTimeMinutes", reader,
                    )

                4 -> gameTimeRules = nullableListOfApiGameTimeRuleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "gameTimeRules",
                        "gameTimeRules", reader,
                    )

                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so both the name
                    // and its value must be skipped; for {"extra":1} skipName drops extra and
                    // skipValue drops 1, leaving the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A local is still null here only if its key never appeared, and that case becomes a
        // missingProperty error naming the field.
        return AntiAddictionMode(
            ageGroupType = ageGroupType ?: throw Util.missingProperty(
                "ageGroupType",
                "ageGroupType",
                reader,
            ),
            maxIapPrice = maxIapPrice ?: throw Util.missingProperty(
                "maxIapPrice",
                "maxIapPrice",
                reader,
            ),
            maxMonthlyExpenditure = maxMonthlyExpenditure ?: throw Util.missingProperty(
                "maxMonthlyExpenditure",
                "maxMonthlyExpenditure",
                reader,
            ),
            maxInGameTimeMinutes = maxInGameTimeMinutes ?: throw Util.missingProperty(
                "maxInGameTimeMinutes",
                "maxInGameTimeMinutes",
                reader,
            ),
            gameTimeRules = gameTimeRules ?: throw Util.missingProperty(
                "gameTimeRules",
                "gameTimeRules",
                reader,
            ),
        )
    }

    override fun toJson(writer: JsonWriter, value: AntiAddictionMode?) {
        // This adapter rejects a null instance itself; writing null is left to a nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are always written in this fixed order, whatever order they were read in.
        writer.beginObject()
        writer.name("ageGroupType")
        nullableStringAdapter.toJson(writer, value.ageGroupType)

        writer.name("maxIapPrice")
        nullableDoubleAdapter.toJson(writer, value.maxIapPrice)

        writer.name("maxMonthlyExpenditure")
        nullableDoubleAdapter.toJson(writer, value.maxMonthlyExpenditure)

        writer.name("maxInGameTimeMinutes")
        // writes the int value, then the name of the next field
        nullableIntAdapter.toJson(writer, value.maxInGameTimeMinutes); writer.name("gameTimeRules")

        nullableListOfApiGameTimeRuleAdapter.toJson(writer, value.gameTimeRules)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AntiAddictionMode)"
}
