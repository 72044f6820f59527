/*
 * Reads and writes Ad as a JSON object with the short keys "sTAID", "aC", "iRWT", "vRWT" and
 * "sALWT". fromJson walks the object once, storing each recognised value in a local and skipping
 * unknown keys, then builds Ad after endObject. The nested "aC" object is handed to the AdConfig
 * adapter that Moshi supplies, and toJson writes all five keys back in the same order. Only "aC"
 * is required.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class AdJsonAdapter(moshi: Moshi) : JsonAdapter<Ad>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "sTAID",
        "aC",
        "iRWT",
        "vRWT",
        "sALWT"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "soomlaTrackingAppId"
    )

    private val adConfigAdapter: JsonAdapter<AdConfig> = moshi.adapter(
        AdConfig::class.java,
        emptySet(),
        "adConfig"
    )

    /**
     * One boxed-Int adapter serves all three timeout fields, so each may be null.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "interstitialRestartWaterfallTimeoutSeconds"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(Ad)"
    }

    /**
     * For example, {"aC":{},"iRWT":30} gives an Ad whose AdConfig has all nulls, with
     * interstitialRestartWaterfallTimeoutSeconds set to 30 and the other fields null.
     */
    override fun fromJson(reader: JsonReader): Ad {
        var soomlaTrackingAppId: String? = null
        var adConfig: AdConfig? = null
        var interstitialRestartWaterfallTimeoutSeconds: Int? = null
        var videoRestartWaterfallTimeoutSeconds: Int? = null
        var splashAdLoadWaitTimeSeconds: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> soomlaTrackingAppId = stringAdapter.fromJson(reader)
                // An explicit "aC": null fails here, naming both the property and its JSON key,
                // rather than waiting for the missing-property check.
                1 -> adConfig = adConfigAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "adConfig",
                    "aC",
                    reader
                )
                2 -> interstitialRestartWaterfallTimeoutSeconds =
                    integerAdapter.fromJson(reader)
                3 -> videoRestartWaterfallTimeoutSeconds =
                    integerAdapter.fromJson(reader)
                4 -> splashAdLoadWaitTimeSeconds =
                    integerAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing-property check runs only after endObject, so {"iRWT":30} is read to the end
        // before it fails on the absent "aC".
        return Ad(
            soomlaTrackingAppId = soomlaTrackingAppId, adConfig = adConfig
                ?: throw missingProperty(
                    "adConfig",
                    "aC",
                    reader
                ),
            interstitialRestartWaterfallTimeoutSeconds = interstitialRestartWaterfallTimeoutSeconds,
            videoRestartWaterfallTimeoutSeconds = videoRestartWaterfallTimeoutSeconds, splashAdLoadWaitTimeSeconds = splashAdLoadWaitTimeSeconds
        )
    }

    override fun toJson(writer: JsonWriter, value: Ad?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("sTAID")
        stringAdapter.toJson(writer, value.soomlaTrackingAppId)
        writer.name("aC")
        // The nested config is written as an object by the AdConfig adapter, using the same short
        // keys it reads.
        adConfigAdapter.toJson(writer, value.adConfig)
        writer.name("iRWT")
        integerAdapter.toJson(
            writer,
            value.interstitialRestartWaterfallTimeoutSeconds
        )
        writer.name("vRWT")
        integerAdapter.toJson(writer, value.videoRestartWaterfallTimeoutSeconds)
        writer.name("sALWT")
        integerAdapter.toJson(writer, value.splashAdLoadWaitTimeSeconds)
        writer.endObject()
    }
}
