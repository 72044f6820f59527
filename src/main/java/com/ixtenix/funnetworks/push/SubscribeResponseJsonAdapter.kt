/*
 * Reads and writes SubscribeResponse as a JSON object through Moshi. fromJson collects
 * responseCode and lastResponseTs into nullable locals while scanning keys, then constructs the
 * response only when both were seen with non-null values; toJson writes the two fields back in the
 * same order.
 */
package com.ixtenix.funnetworks.push

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SubscribeResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SubscribeResponse>() {

    /**
     * selectName maps responseCode to 0 and lastResponseTs to 1, and the when branches in fromJson
     * depend on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "responseCode",
        "lastResponseTs"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.java,
        emptySet(),
        "responseCode"
    )

    /**
     * Long delegate, so a timestamp beyond Int range such as 1700000000000 still decodes exactly.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(
        Long::class.java,
        emptySet(),
        "lastResponseTs"
    )

    override fun toString(): String = "GeneratedJsonAdapter(SubscribeResponse)"

    override fun fromJson(reader: JsonReader): SubscribeResponse {
        reader.beginObject()
        // Both locals start as null so an absent key can be told apart from a decoded value.
        var responseCode: Int? = null
        var lastResponseTs: Long? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for responseCode fails with unexpectedNull rather than
                // falling back to a default.
                0 -> responseCode = intAdapter.fromJson(
                    reader
                ) ?: throw Util.unexpectedNull(
                    "responseCode",
                    "responseCode",
                    reader
                )
                1 -> lastResponseTs = longAdapter.fromJson(
                    reader
                ) ?: throw Util.unexpectedNull(
                    "lastResponseTs",
                    "lastResponseTs",
                    reader
                )
                -1 -> {
                    // Unrecognized keys and their values are consumed so the reader stays aligned
                    // on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example {"responseCode":200} gets here with lastResponseTs still null and throws
        // missingProperty for lastResponseTs.
        return SubscribeResponse(
            responseCode = responseCode ?: throw Util.missingProperty(
                "responseCode",
                "responseCode",
                reader
            ),
            lastResponseTs = lastResponseTs ?: throw Util.missingProperty(
                "lastResponseTs",
                "lastResponseTs",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value: SubscribeResponse?) {
        if (value == null) {
            // Writing null directly is refused; wrap this adapter with nullSafe() to emit a JSON
            // null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("responseCode")
        intAdapter.toJson(writer, value.responseCode)
        writer.name("lastResponseTs")
        longAdapter.toJson(writer, value.lastResponseTs)
        writer.endObject()
    }
}
