/*
 * Converts IxbeNiaIconData to and from JSON, using one shared string adapter for all three
 * required keys. fromJson accepts the keys in any order and skips unknown keys. It builds the
 * object only after the closing brace, so a key is reported missing only once the whole object has
 * been read.
 */
package com.ixtenix.engine.ixbenia.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

class IxbeNiaIconDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IxbeNiaIconData>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("aId", "icU", "n")
    /**
     * One adapter serves all three fields because each is a non-null String.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "adId")

    override fun fromJson(reader: JsonReader): IxbeNiaIconData? {
        var adId: String? = null
        var icU: String? = null
        var n: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null fails immediately, naming both the Kotlin property and the JSON
                // key; a repeated key keeps its last value.
                0 -> adId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "adId",
                    "aId",
                    reader
                )
                1 -> icU = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "iconUrl",
                    "icU",
                    reader
                )
                2 -> n = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "n", reader)
            }
        }

        reader.endObject()

        // Missing keys are checked in field order, so the first absent one of aId, icU and n is
        // the one named in the error.
        return IxbeNiaIconData(
            adId ?: throw Util.missingProperty("adId", "aId", reader),
            icU ?: throw Util.missingProperty("iconUrl", "icU", reader),
            n ?: throw Util.missingProperty("name", "n", reader)
        )
    }

    override fun toJson(writer: JsonWriter, data: IxbeNiaIconData?) {
        // Null input throws rather than writing JSON null.
        val value = Objects.requireNonNull<IxbeNiaIconData>(
            data,
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        writer.beginObject()
        writer.name("aId")
        stringAdapter.toJson(writer, value.adId)
        writer.name("icU")
        stringAdapter.toJson(writer, value.iconUrl)
        writer.name("n")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(IxbeNiaIconData)"
    }
}
