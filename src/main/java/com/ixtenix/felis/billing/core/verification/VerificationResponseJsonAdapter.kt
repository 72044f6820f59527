/*
 * Moshi adapter for VerificationResponse that maps the JSON key "rVD" to verificationData and
 * treats responseCode as required. fromJson collects fields in any order into locals and builds
 * the response only after the object ends, so a missing field can only be detected once every key
 * has been seen.
 */
package com.ixtenix.felis.billing.core.verification

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class VerificationResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VerificationResponse>() {
    /**
     * Index 0 is responseCode and 1 is rVD, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("responseCode", "rVD")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "responseCode")
    private val verificationDataAdapter: JsonAdapter<VerificationData?> =
        moshi.adapter(VerificationData::class.java, emptySet(), "verificationData")

    override fun fromJson(reader: JsonReader): VerificationResponse {
        var responseCode: Int? = null
        var verificationData: VerificationData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for responseCode fails here at once, and the error names both the
                // property and the JSON key.
                0 -> responseCode =
                    intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("responseCode", "responseCode", reader)
                1 -> verificationData = verificationDataAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // If the key never appeared, responseCode is still null and construction fails with a
        // missing-property error. verificationData may stay null.
        return VerificationResponse(
            responseCode =
                responseCode
                    ?: throw Util.missingProperty("responseCode", "responseCode", reader),
            verificationData = verificationData,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: VerificationResponse?,
    ) {
        // Null is refused, so writing a null response requires wrapping the adapter in nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("responseCode")
        intAdapter.toJson(writer, value.responseCode)
        writer.name("rVD")
        verificationDataAdapter.toJson(writer, value.verificationData)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(VerificationResponse)"
}
