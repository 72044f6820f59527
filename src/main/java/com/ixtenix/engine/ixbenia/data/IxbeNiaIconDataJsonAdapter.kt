package com.ixtenix.engine.ixbenia.data

import gj.JsonAdapter
import gj.JsonReader
import gj.JsonWriter
import gj.Moshi
import hj.Util
import java.util.Objects

class IxbeNiaIconDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IxbeNiaIconData>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("aId", "icU", "n")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "adId")

    override fun fromJson(reader: JsonReader): IxbeNiaIconData? {
        var adId: String? = null
        var icU: String? = null
        var n: String? = null
        // Unknown keys are skipped, and an explicit null for any key throws instead of being
        // ignored.
        reader.c()
        while (reader.g()) {
            when (reader.e0(options)) {
                -1 -> {
                    // Skips both the unknown name and its value so the loop stays aligned on the
                    // next key.
                    reader.h0()
                    reader.i0()
                }
                0 -> adId = stringAdapter.fromJson(reader) ?: throw Util.o(
                    "adId",
                    "aId",
                    reader
                )
                1 -> icU = stringAdapter.fromJson(reader) ?: throw Util.o(
                    "iconUrl",
                    "icU",
                    reader
                )
                2 -> n = stringAdapter.fromJson(reader) ?: throw Util.o("name", "n", reader)
            }
        }

        // A missing key is reported only after the whole object is consumed, naming both property
        // and JSON key.
        reader.e()

        return IxbeNiaIconData(
            adId ?: throw Util.h("adId", "aId", reader),
            icU ?: throw Util.h("iconUrl", "icU", reader),
            n ?: throw Util.h("name", "n", reader)
        )
    }

    override fun toJson(writer: JsonWriter, data: IxbeNiaIconData?) {
        // Writing a null instance throws; callers needing nulls must wrap the adapter with
        // nullSafe.
        val value = Objects.requireNonNull(
            data,
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        writer.c()
        writer.w("aId")
        stringAdapter.toJson(writer, value.adId)
        writer.w("icU")
        stringAdapter.toJson(writer, value.iconUrl)
        writer.w("n")
        stringAdapter.toJson(writer, value.name)
        writer.f()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(IxbeNiaIconData)"
    }
}
