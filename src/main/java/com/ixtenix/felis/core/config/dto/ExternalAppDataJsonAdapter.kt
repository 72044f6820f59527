package com.ixtenix.felis.core.config.dto

import gj.JsonAdapter
import gj.JsonReader
import gj.JsonWriter
import gj.Moshi
import hj.Util

/**
 * Reads and writes ExternalAppData as a JSON object with a single "id" key.
 */
class ExternalAppDataJsonAdapter(moshi: Moshi) : JsonAdapter<ExternalAppData>() {

    private val options = JsonReader.Options.of("id")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): ExternalAppData? {
        reader.c()
        var appId: String? = null
        while (reader.g()) {
            when (reader.e0(options)) {
                // An explicit null for "id" fails here rather than being kept.
                0 -> appId = stringAdapter.fromJson(reader) ?: throw Util.o("id", "id", reader)
                -1 -> {
                    // Unknown keys are skipped, so extra fields in the payload do not break
                    // parsing.
                    reader.h0()
                    reader.i0()
                }
            }
        }
        reader.e()
        // A missing "id" key fails here, after the whole object has been read.
        return ExternalAppData(appId ?: throw Util.h("id", "id", reader))
    }

    override fun toJson(writer: JsonWriter, value: ExternalAppData?) {
        if (value == null) {
            // Null values are only accepted when this adapter is wrapped in nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.c()
        writer.w("id")
        stringAdapter.toJson(writer, value.id)
        writer.f()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ExternalAppData)"
}
