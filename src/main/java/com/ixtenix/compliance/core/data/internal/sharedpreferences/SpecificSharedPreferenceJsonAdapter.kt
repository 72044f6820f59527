package com.ixtenix.compliance.core.data.internal.sharedpreferences

import gj.JsonAdapter
import gj.JsonReader
import gj.JsonWriter
import gj.Moshi
import hj.Util
import kotlin.collections.emptySet

internal class SpecificSharedPreferenceJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SpecificSharedPreference>() {

    private val options = JsonReader.Options.of("key", "group", "valueClass")

    private val stringAdapter = moshi.d(String::class.java, emptySet(), "key")

    override fun fromJson(reader: JsonReader): SpecificSharedPreference? {

        reader.c()
        var key: String? = null
        var group: String? = null
        var valueClass: String? = null
        while (reader.g()) {
            // Index into options: 0 key, 1 group, 2 valueClass; -1 means an unrecognized name.
            when (reader.e0(options)) {
                -1 -> {
                    // Unknown names and their values are skipped so extra fields never fail
                    // parsing.
                    reader.h0()
                    reader.i0()
                }

                // An explicit null value throws here, unlike a missing field, which is only caught
                // after the object ends.
                0 ->
                    key = stringAdapter.fromJson(reader)
                        ?: throw Util.o("key", "key", reader)

                1 ->
                    group = stringAdapter.fromJson(reader)
                        ?: throw Util.o("group", "group", reader)

                2 ->
                    valueClass = stringAdapter.fromJson(reader)
                        ?: throw Util.o("valueClass", "valueClass", reader)
            }
        }
        // Missing-field checks run after the closing brace, so a duplicate key simply keeps its
        // last value.
        reader.e()
        return SpecificSharedPreference(
            key = key ?: throw Util.h("key", "key", reader),
            group = group ?: throw Util.h("group", "group", reader),
            valueClass = valueClass ?: throw Util.h("valueClass", "valueClass", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: SpecificSharedPreference?) {
        // A null value throws; nullable writes need the nullSafe wrapper.
        value ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )

        writer.c()
        writer.w("key")
        stringAdapter.toJson(writer, value.key)
        writer.w("group")
        stringAdapter.toJson(writer, value.group)
        writer.w("valueClass")
        stringAdapter.toJson(writer, value.valueClass)
        writer.f()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SpecificSharedPreference)"
}
