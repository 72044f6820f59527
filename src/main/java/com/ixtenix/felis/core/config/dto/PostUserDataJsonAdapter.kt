/*
 * Maps PostUserData to and from a JSON object with the keys "aGG", "cC", "fId" and "aAUGD". Every
 * property is nullable, so reading never raises a missing-property or null-property error of its
 * own: a key that is absent or null simply leaves its local at null. Both string properties share
 * one adapter, and the integer uses the boxed Integer adapter. The anti-addiction object goes to
 * the adapter Moshi finds for PostAntiAddictionData, whose own required-field checks still apply.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class PostUserDataJsonAdapter(moshi: Moshi) : JsonAdapter<PostUserData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("aGG", "cC", "fId", "aAUGD")

    /**
     * javaObjectType requests the boxed Integer type, so the adapter can carry null.
     */
    private val ageGateGenderAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "ageGateGender")

    /**
     * Shared by "cC" and "fId", although the property name passed belongs only to the first of
     * them.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "userChosenCountryCode")

    private val antiAddictionUserGridDataAdapter: JsonAdapter<PostAntiAddictionData?> =
        moshi.adapter(PostAntiAddictionData::class.java, emptySet(), "antiAddictionUserGridData")

    public override fun fromJson(reader: JsonReader): PostUserData {
        reader.beginObject()

        var ageGateGender: Int? = null
        var userChosenCountryCode: String? = null
        var puaFirebaseTrackingId: String? = null
        var antiAddictionUserGridData: PostAntiAddictionData? = null
        while (reader.hasNext()) {
            // -1 marks a key outside the four options; the key and its value are skipped, so extra
            // fields do not make parsing fail.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    ageGateGender = ageGateGenderAdapter.fromJson(reader)
                }
                1 -> {
                    userChosenCountryCode = stringAdapter.fromJson(reader)
                }
                2 -> {
                    puaFirebaseTrackingId = stringAdapter.fromJson(reader)
                }
                3 -> {
                    // Errors from a malformed nested object, such as one that lacks "uAG",
                    // propagate out of this call.
                    antiAddictionUserGridData =
                        antiAddictionUserGridDataAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()

        // No required checks come before this point, so {} yields PostUserData(null, null, null,
        // null).
        return PostUserData(ageGateGender, userChosenCountryCode, puaFirebaseTrackingId,
            antiAddictionUserGridData)
    }

    public override fun toJson(writer: JsonWriter, value_: PostUserData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("aGG")
        ageGateGenderAdapter.toJson(writer, value_.ageGateGender)
        writer.name("cC")
        stringAdapter.toJson(writer, value_.userChosenCountryCode)
        writer.name("fId")
        stringAdapter.toJson(writer, value_.puaFirebaseTrackingId)
        writer.name("aAUGD")
        antiAddictionUserGridDataAdapter.toJson(writer, value_.antiAddictionUserGridData)
        writer.endObject()
    }

    public override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(")
            append("PostUserData")
            append(')')
    }
}
