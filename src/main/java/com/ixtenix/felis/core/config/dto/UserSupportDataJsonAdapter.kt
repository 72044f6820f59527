/*
 * Converts the config's user support section between JSON and UserSupportData. fromJson requires
 * url and cFU and throws a JsonDataException if either is absent or null. nM may be left out, in
 * which case it stays false, as in the data class default. Unknown keys are skipped.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserSupportDataJsonAdapter(moshi: Moshi) : JsonAdapter<UserSupportData>() {
    private val options = JsonReader.Options.of("url", "cFU", "nM")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "newMessage")

    override fun fromJson(reader: JsonReader): UserSupportData {
        var url: String? = null
        var contactFormUrl: String? = null
        var newMessage = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null value fails at once, and the error names both the property and its JSON
                // key; a repeated key keeps its last value.
                0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
                1 -> contactFormUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contactFormUrl", "cFU", reader)
                2 -> newMessage = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("newMessage", "nM", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UserSupportData(
            url = url ?: throw Util.missingProperty("url", "url", reader),
            contactFormUrl = contactFormUrl ?: throw Util.missingProperty("contactFormUrl", "cFU", reader),
            newMessage = newMessage
        )
    }

    /**
     * Writes all three keys in the order url, cFU, nM, and both strings go through the same
     * adapter.
     */
    override fun toJson(writer: JsonWriter, value: UserSupportData?) {
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("cFU")
        stringAdapter.toJson(writer, value.contactFormUrl)
        writer.name("nM")
        booleanAdapter.toJson(writer, value.newMessage)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UserSupportData)"
}
