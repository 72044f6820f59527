/*
 * Converts PerformanceReport to and from a JSON object keyed by the short names declared on the
 * data class. When reading, it fills one nullable local per field as keys arrive in any order and
 * skips unknown keys. It builds the report only after the object closes, so a null value or an
 * absent key throws. When writing, it emits all six keys in a fixed order. The Float, Boolean and
 * String delegates come from the Moshi instance passed in.
 */
package com.ixtenix.felis.core.performance

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [PerformanceReport].
 */
internal class PerformanceReportJsonAdapter(moshi: Moshi) : JsonAdapter<PerformanceReport>() {
    /**
     * Each name's position here is the index that selectName returns, so this order must match the
     * branches in fromJson. For example, "oV" is index 2 and fills osVersion.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "a",
        "iFl",
        "oV",
        "bN",
        "bT",
        "dM"
    )
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, setOf(), "loadTimeMs")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, setOf(), "isFirstLaunch")
    /**
     * One String adapter serves all four string properties.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(), "osVersion")

    @Suppress("ComplexMethod")
    override fun fromJson(reader: JsonReader): PerformanceReport {
        var loadTimeMs: Float? = null
        var isFirstLaunch: Boolean? = null
        var osVersion: String? = null
        var buildNumber: String? = null
        var buildType: String? = null
        var deviceModel: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the matching option's index, or -1 for any other key. A repeated
            // key overwrites the earlier value.
            when (reader.selectName(options)) {
                // A JSON null is rejected here at once instead of being stored. The later
                // missing-property checks therefore only fire for keys that never appeared.
                0 -> loadTimeMs = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("loadTimeMs", "a", reader)

                1 -> isFirstLaunch = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isFirstLaunch", "iFl", reader)

                2 -> osVersion = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("osVersion", "oV", reader)

                3 -> buildNumber = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("buildNumber", "bN", reader)

                4 -> buildType = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("buildType", "bT", reader)

                5 -> deviceModel = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("deviceModel", "dM", reader)

                -1 -> {
                    // An unknown key is dropped together with its whole value, nested or not, so
                    // the reader stays aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every field is required. The first one still null after the object ends raises an error
        // naming both the Kotlin property and its JSON key.
        return PerformanceReport(
            loadTimeMs = loadTimeMs ?: throw Util.missingProperty("loadTimeMs", "a", reader),
            isFirstLaunch = isFirstLaunch ?: throw Util.missingProperty("isFirstLaunch", "iFl", reader),
            osVersion = osVersion ?: throw Util.missingProperty("osVersion", "oV", reader),
            buildNumber = buildNumber ?: throw Util.missingProperty("buildNumber", "bN", reader),
            buildType = buildType ?: throw Util.missingProperty("buildType", "bT", reader),
            deviceModel = deviceModel ?: throw Util.missingProperty("deviceModel", "dM", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: PerformanceReport?
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("a")
        floatAdapter.toJson(writer, value.loadTimeMs)
        writer.name("iFl")
        booleanAdapter.toJson(writer, value.isFirstLaunch)
        writer.name("oV")
        stringAdapter.toJson(writer, value.osVersion)
        writer.name("bN")
        stringAdapter.toJson(writer, value.buildNumber)
        writer.name("bT")
        stringAdapter.toJson(writer, value.buildType)
        writer.name("dM")
        stringAdapter.toJson(writer, value.deviceModel)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PerformanceReport)"
}
