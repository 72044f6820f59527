/*
 * Converts Ads to and from a JSON object through Moshi, handing each property to an adapter looked
 * up once from the Moshi instance given to the constructor. fromJson walks the object's names,
 * matches each against options by index, and keeps values in local variables. It builds Ads only
 * after the closing brace, so key order in the input does not matter. toJson writes the four
 * properties in a fixed order using the same adapters.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AdsJsonAdapter(moshi: Moshi) : JsonAdapter<Ads>() {
    /**
     * Index order here is the contract with fromJson's when branches: 0 is adQualityTrackingId and
     * 3 is splash.
     */
    val options: JsonReader.Options = JsonReader.Options.of("adQualityTrackingId",
        "interstitial", "rewarded", "splash")

    /**
     * Nullable String adapter; adQualityTrackingId is the only Ads property allowed to be absent
     * or null.
     */
    val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "adQualityTrackingId")

    val interstitialAdapter: JsonAdapter<Interstitial> =
        moshi.adapter(Interstitial::class.java, emptySet(), "interstitial")

    val rewardedAdapter: JsonAdapter<Rewarded> =
        moshi.adapter(Rewarded::class.java, emptySet(), "rewarded")

    val splashAdapter: JsonAdapter<Splash> =
        moshi.adapter(Splash::class.java, emptySet(), "splash")

    override fun toString(): String = buildString(25) {
        append("GeneratedJsonAdapter(")
        append("Ads")
        append(')')
    }

    override fun fromJson(reader: JsonReader): Ads {
        reader.beginObject()

        var adQualityTrackingId: String? = null
        var interstitial: Interstitial? = null
        var rewarded: Rewarded? = null
        var splash: Splash? = null
        while (reader.hasNext()) {
            // selectName returns the index of the matching name in options, or -1 for a name not
            // listed; a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> adQualityTrackingId = stringAdapter.fromJson(reader)
                1 -> {
                    interstitial = interstitialAdapter.fromJson(reader)
                    // An explicit JSON null for a required block fails here at once instead of at
                    // the missing-property check after the loop.
                    if (interstitial == null) {
                        throw Util.unexpectedNull("interstitial", "interstitial", reader)
                    }
                }
                2 -> {
                    rewarded = rewardedAdapter.fromJson(reader)
                    if (rewarded == null) {
                        throw Util.unexpectedNull("rewarded", "rewarded", reader)
                    }
                }
                3 -> {
                    splash = splashAdapter.fromJson(reader)
                    if (splash == null) {
                        throw Util.unexpectedNull("splash", "splash", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: an object with only interstitial and rewarded leaves splash null, so
        // construction throws the missing-property error for splash, while a missing
        // adQualityTrackingId just stays null.
        return Ads(
            adQualityTrackingId = adQualityTrackingId,
            interstitial = interstitial ?: throw Util.missingProperty("interstitial", "interstitial", reader),
            rewarded = rewarded ?: throw Util.missingProperty("rewarded", "rewarded", reader),
            splash = splash ?: throw Util.missingProperty("splash", "splash", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Ads?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adQualityTrackingId")
        stringAdapter.toJson(writer, value.adQualityTrackingId)
        writer.name("interstitial")
        interstitialAdapter.toJson(writer, value.interstitial)
        writer.name("rewarded")
        rewardedAdapter.toJson(writer, value.rewarded)
        writer.name("splash")
        splashAdapter.toJson(writer, value.splash)
        writer.endObject()
    }
}
