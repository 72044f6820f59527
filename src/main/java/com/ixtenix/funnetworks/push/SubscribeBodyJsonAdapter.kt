/*
 * Converts SubscribeBody to and from a JSON object through Moshi. fromJson matches each key
 * against the options table, decodes values through the two delegate adapters into local
 * variables, and builds the body only after the object ends; toJson writes both fields back in a
 * fixed order.
 */
package com.ixtenix.funnetworks.push

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SubscribeBodyJsonAdapter(moshi: Moshi) : JsonAdapter<SubscribeBody>() {

    /**
     * selectName returns 0 for pushToken and 1 for pushNotificationState, so reordering this list
     * means reordering the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "pushToken",
            "pushNotificationState"
        )

    /**
     * Any null this delegate returns for pushToken is rejected in fromJson instead of being
     * stored.
     */
    private val nullableStringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "pushToken"
        )

    /**
     * Looked up with the boxed Integer class so the field can hold null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "pushNotificationState"
        )

    override fun toString(): String = "GeneratedJsonAdapter(SubscribeBody)"

    override fun fromJson(reader: JsonReader): SubscribeBody {
        reader.beginObject()
        var pushToken: String? = null
        var pushNotificationState: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A pushToken key with a null value fails with unexpectedNull, which is a
                // different error from the missingProperty raised when the key is absent.
                0 -> pushToken = nullableStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "pushToken",
                    "pushToken",
                    reader
                )
                // A null or missing pushNotificationState is accepted and stays null.
                1 -> pushNotificationState = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys, where selectName returns -1, are skipped together with their
                    // values, so extra fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key appears twice, the later value wins because each branch overwrites the local;
        // for example {"pushNotificationState":2} with no pushToken throws missingProperty here.
        return SubscribeBody(
            pushToken = pushToken ?: throw Util.missingProperty(
                "pushToken",
                "pushToken",
                reader
            ),
            pushNotificationState = pushNotificationState
        )
    }

    override fun toJson(writer: JsonWriter, value: SubscribeBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pushToken")
        nullableStringAdapter.toJson(writer, value.pushToken)
        writer.name("pushNotificationState")
        nullableIntAdapter.toJson(writer, value.pushNotificationState)
        writer.endObject()
    }

}
