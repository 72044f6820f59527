/*
 * Converts the config's user section between JSON and UserData using Moshi's short keys. fromJson
 * reads the object key by key into nullable locals, so any key may be missing, null or unknown,
 * and it builds the data class only after the object closes. toJson writes all four keys in a
 * fixed order. Each field has its own delegate adapter, created once per adapter instance from the
 * given Moshi.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class UserDataJsonAdapter(moshi: Moshi) : JsonAdapter<UserData>() {
    /**
     * The index order must match the when branches in fromJson: 0 is iPU and 3 is pl.
     */
    private val options = JsonReader.Options.of("iPU", "cC", "aAUD", "pl")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isPayingUser")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "countryCode")
    private val nullableAntiAddictionUserDataAdapter: JsonAdapter<AntiAddictionUserData?> =
        moshi.adapter(AntiAddictionUserData::class.java, emptySet(), "antiAddictionUserData")
    private val placementsAdapter: JsonAdapter<Map<String, Boolean>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Boolean::class.javaObjectType), emptySet(), "placements")

    override fun fromJson(reader: JsonReader): UserData {
        var isPayingUser: Boolean? = null
        var countryCode: String? = null
        var antiAddictionUserData: AntiAddictionUserData? = null
        var placements: Map<String, Boolean>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that appears twice keeps its last value.
                0 -> isPayingUser = nullableBooleanAdapter.fromJson(reader)
                1 -> countryCode = nullableStringAdapter.fromJson(reader)
                2 -> antiAddictionUserData = nullableAntiAddictionUserDataAdapter.fromJson(reader)
                3 -> placements = placementsAdapter.fromJson(reader)
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name is skipped before
                    // its value; for example, {"cC":"US","x":[1]} gives countryCode "US" and null
                    // for the other fields.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UserData(isPayingUser, countryCode, antiAddictionUserData, placements)
    }

    /**
     * Null fields reach the writer as JSON nulls, and Moshi's writer keeps or drops those pairs
     * according to its serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: UserData?) {
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("iPU")
        nullableBooleanAdapter.toJson(writer, value.isPayingUser)
        writer.name("cC")
        nullableStringAdapter.toJson(writer, value.countryCode)
        writer.name("aAUD")
        nullableAntiAddictionUserDataAdapter.toJson(writer, value.antiAddictionUserData)
        writer.name("pl")
        placementsAdapter.toJson(writer, value.placements)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UserData)"
}
