/*
 * Converts SpecificSharedPreference to and from a JSON object with Moshi. fromJson walks the
 * object's fields, matches each name against a fixed option list and decodes its value with one
 * shared String adapter. It builds the object only after the loop, once it has seen all three
 * fields. toJson writes the same three names in a fixed order.
 */
package com.ixtenix.compliance.core.data.internal.sharedpreferences

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

internal class SpecificSharedPreferenceJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SpecificSharedPreference>() {

    /**
     * selectName below returns indexes 0, 1 and 2 for these names, so reordering them changes
     * which field each value lands in.
     */
    private val options = JsonReader.Options.of("key", "group", "valueClass")

    /**
     * One String adapter serves all three fields.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "key")

    override fun fromJson(reader: JsonReader): SpecificSharedPreference? {

        reader.beginObject()
        var key: String? = null
        var group: String? = null
        var valueClass: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names are skipped along with their values, so an extra field such as
                    // "x":1 is ignored rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit JSON null throws at once, while an absent field is only caught after
                // the loop.
                0 ->
                    key = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("key", "key", reader)

                1 ->
                    group = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("group", "group", reader)

                2 ->
                    valueClass = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("valueClass", "valueClass", reader)
            }
        }
        reader.endObject()
        // A field still null here never appeared in the object, so it throws as missing; a
        // repeated name keeps its last value.
        return SpecificSharedPreference(
            key = key ?: throw Util.missingProperty("key", "key", reader),
            group = group ?: throw Util.missingProperty("group", "group", reader),
            valueClass = valueClass ?: throw Util.missingProperty("valueClass", "valueClass", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: SpecificSharedPreference?) {
        // Null input is rejected, so writing a null value needs this adapter wrapped with
        // nullSafe().
        value ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )

        writer.beginObject()
        writer.name("key")
        stringAdapter.toJson(writer, value.key)
        writer.name("group")
        stringAdapter.toJson(writer, value.group)
        writer.name("valueClass")
        stringAdapter.toJson(writer, value.valueClass)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SpecificSharedPreference)"
}
