/*
 * Converts PostAntiAddictionData to and from a JSON object with the keys "uAG" and "gPId", both
 * holding strings. Reading goes through the object key by key, matches each key against the
 * options table and keeps its value in a local. The data class is built only after the object
 * closes and both values are known. Writing emits both keys in a fixed order through the same
 * string adapter.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PostAntiAddictionDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<PostAntiAddictionData>() {
    /**
     * The order matters: selectName returns 0 for "uAG" and 1 for "gPId", and the branches in
     * fromJson rely on those indexes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uAG", "gPId")

    /**
     * One non-null String adapter serves both properties, though it is named after the first one.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "userAgeGroup"
    )

    public override fun fromJson(reader: JsonReader): PostAntiAddictionData {
        reader.beginObject()

        var userAgeGroup: String? = null
        var gapiPlayerId: String? = null
        while (reader.hasNext()) {
            // An unknown key gives -1 and is skipped along with its value; a repeated key
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is rejected here, while an absent key is rejected
                    // after the loop, so the two cases raise different errors.
                    userAgeGroup = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("userAgeGroup", "uAG", reader)
                }
                1 -> {
                    gapiPlayerId = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("gapiPlayerId", "gPId", reader)
                }
            }
        }
        reader.endObject()

        // For example, {"uAG":"x"} ends the loop with gapiPlayerId still null, so the second check
        // throws.
        if (userAgeGroup == null) {
            throw Util.missingProperty("userAgeGroup", "uAG", reader)
        }
        if (gapiPlayerId == null) {
            throw Util.missingProperty("gapiPlayerId", "gPId", reader)
        }

        return PostAntiAddictionData(userAgeGroup, gapiPlayerId)
    }

    public override fun toJson(writer: JsonWriter, value_: PostAntiAddictionData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uAG")
        stringAdapter.toJson(writer, value_.userAgeGroup)
        writer.name("gPId")
        stringAdapter.toJson(writer, value_.gapiPlayerId)
        writer.endObject()
    }

    public override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(")
        append("PostAntiAddictionData")
        append(')')
    }
}
