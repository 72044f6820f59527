/*
 * Reads and writes PromoData as a JSON object with one required key, gWC. The value under gWC goes
 * through the IxbeNiaConfigurationData adapter taken from the supplied Moshi instance. Reading
 * keeps that value in a local, skips every other key, and builds PromoData only after the object
 * closes. Writing always emits just that one key.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PromoDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PromoData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("gWC")
    private val ixbeNiaConfigurationAdapter: JsonAdapter<IxbeNiaConfigurationData> = moshi.adapter(IxbeNiaConfigurationData::class.java, kotlin.collections.emptySet(), "ixbeNiaConfigurationData")

    override fun toString(): String = buildString(33) {
                append("GeneratedJsonAdapter(").append("PromoData").append(')')
            }

    override fun fromJson(reader: JsonReader): PromoData {
        var ixbeNiaConfigurationData: IxbeNiaConfigurationData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Selection index 0 matches gWC. An explicit JSON null throws here, and a repeated
                // gWC key keeps its last value.
                0 -> ixbeNiaConfigurationData = ixbeNiaConfigurationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ixbeNiaConfigurationData", "gWC", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Getting here without gWC, as with {} or {"x":1}, throws a missing-property error.
        return PromoData(
            ixbeNiaConfigurationData = ixbeNiaConfigurationData ?: throw Util.missingProperty("ixbeNiaConfigurationData", "gWC", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PromoData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gWC")
        ixbeNiaConfigurationAdapter.toJson(writer, value.ixbeNiaConfigurationData)
        writer.endObject()
    }
}
