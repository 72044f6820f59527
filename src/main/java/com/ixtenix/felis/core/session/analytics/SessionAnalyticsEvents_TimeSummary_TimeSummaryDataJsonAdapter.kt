/*
 * Converts the eight-field timing record to and from a JSON object through Moshi. Reading walks
 * the object once, matches each key against a fixed name table and stores the parsed Long in a
 * nullable local. It builds the record only after the object is closed, and throws if any field
 * never appeared. Writing emits all eight keys in declaration order through the same shared Long
 * adapter. The name table and the branch indices must stay in step.
 */
package com.ixtenix.felis.core.session.analytics

import com.ixtenix.felis.core.session.analytics.SessionAnalyticsEvents.TimeSummary.TimeSummaryData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SessionAnalyticsEvents_TimeSummary_TimeSummaryDataJsonAdapter(moshi: Moshi) : JsonAdapter<TimeSummaryData>() {
    /**
     * Index order here is the contract with the when branches below: "session" is 0 through
     * "splashAd" at 7, so reordering one side alone stores values in the wrong fields.
     */
    private val options = JsonReader.Options.of("session", "video", "interstitial", "ixbeNia", "videoGallery", "crossPromo", "gameplay", "splashAd")
    /**
     * One primitive Long adapter serves every field.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "session")

    override fun fromJson(reader: JsonReader): TimeSummaryData {
        var sessionTime: Long? = null
        var videoTime: Long? = null
        var interstitialTime: Long? = null
        var ixbeNiaTime: Long? = null
        var videoGalleryTime: Long? = null
        var crossPromoTime: Long? = null
        var gameplayTime: Long? = null
        var splashAdTime: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matching option index, or -1 for a key not in the table.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their values, so extra fields in the
                    // payload are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated key overwrites the earlier value, and an explicit JSON null fails
                // here rather than at the missing-property check.
                0 -> sessionTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("session", "session", reader)
                1 -> videoTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("video", "video", reader)
                2 -> interstitialTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("interstitial", "interstitial", reader)
                3 -> ixbeNiaTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ixbeNia", "ixbeNia", reader)
                4 -> videoGalleryTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("videoGallery", "videoGallery", reader)
                5 -> crossPromoTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("crossPromo", "crossPromo", reader)
                6 -> gameplayTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gameplay", "gameplay", reader)
                7 -> splashAdTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("splashAd", "splashAd", reader)
            }
        }
        reader.endObject()

        // Arguments are checked in declaration order, so {"session":5} alone reports video as the
        // missing property.
        return TimeSummaryData(
            session = sessionTime
                ?: throw Util.missingProperty("session", "session", reader),
            video = videoTime
                ?: throw Util.missingProperty("video", "video", reader),
            interstitial = interstitialTime
                ?: throw Util.missingProperty("interstitial", "interstitial", reader),
            ixbeNia = ixbeNiaTime
                ?: throw Util.missingProperty("ixbeNia", "ixbeNia", reader),
            videoGallery = videoGalleryTime
                ?: throw Util.missingProperty("videoGallery", "videoGallery", reader),
            crossPromo = crossPromoTime
                ?: throw Util.missingProperty("crossPromo", "crossPromo", reader),
            gameplay = gameplayTime
                ?: throw Util.missingProperty("gameplay", "gameplay", reader),
            splashAd = splashAdTime
                ?: throw Util.missingProperty("splashAd", "splashAd", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TimeSummaryData?) {
        // Null records are rejected, and callers needing nullable output wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("session")
        longAdapter.toJson(writer, value_.session)
        writer.name("video")
        longAdapter.toJson(writer, value_.video)
        writer.name("interstitial")
        longAdapter.toJson(writer, value_.interstitial)
        writer.name("ixbeNia")
        longAdapter.toJson(writer, value_.ixbeNia)
        writer.name("videoGallery")
        longAdapter.toJson(writer, value_.videoGallery)
        writer.name("crossPromo")
        longAdapter.toJson(writer, value_.crossPromo)
        writer.name("gameplay")
        longAdapter.toJson(writer, value_.gameplay)
        writer.name("splashAd")
        longAdapter.toJson(writer, value_.splashAd)
        writer.endObject()
    }

    /**
     * Identifies this adapter in Moshi's debugging and error output.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(SessionAnalyticsEvents.TimeSummary.TimeSummaryData)"
    }
}
