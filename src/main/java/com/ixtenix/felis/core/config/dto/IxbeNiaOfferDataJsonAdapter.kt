/*
 * Reads and writes IxbeNiaOfferData as a flat JSON object of 14 short keys. fromJson collects each
 * key's value into a local and uses a bit mask to record whether "vC" was present. After the
 * closing brace it checks the five required values (id, aId, aU, cU, n). When "vC" was read, it
 * calls the 14-argument constructor directly. Otherwise it calls the Kotlin default-argument
 * constructor, found by reflection and kept in constructorCache. toJson writes all 14 keys in
 * options order.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for IxbeNiaOfferData using the short wire keys. Required fields fail on null or
 * absence, and optional ones may be null or missing.
 */
class IxbeNiaOfferDataJsonAdapter(moshi: Moshi) : JsonAdapter<IxbeNiaOfferData>() {

    /**
     * These positions are the when branches in fromJson: 0 is "id", 7 is "vC" (matching mask bit
     * 7) and 13 is "cP", so inserting or reordering keys shifts both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "aId",
        "aAIdP",
        "aU",
        "cU",
        "icU",
        "vU",
        "vC",
        "imU",
        "vcU",
        "n",
        "bT",
        "s",
        "cP"
    )

    /**
     * Built for primitive int, unlike nullableIntAdapter, which uses the boxed Integer so that a
     * JSON null can reach videoCap.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "appId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "advertisedAppIdPrefix")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(), "videoCap")

    @Volatile
    private var constructorCache: Constructor<IxbeNiaOfferData>? = null

    override fun fromJson(reader: JsonReader): IxbeNiaOfferData {
        reader.beginObject()

        var offerId: Int? = null
        var appId: String? = null
        var advertisedAppId: String? = null
        var actionUrl: String? = null
        var clickUrl: String? = null
        var iconUrl: String? = null
        var videoUrl: String? = null
        var videoCap: Int? = null
        var impressionUrl: String? = null
        var videoCreativeUrl: String? = null
        var name: String? = null
        var badgeType: String? = null
        var signature: String? = null
        var payload: String? = null

        // All 32 bits start set, which the default-argument constructor reads as "use the default"
        // for every parameter that has one; only bit 7 is ever cleared.
        var mask = 0xffffffff.toInt()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A present null throws unexpectedNull, naming both the property and its wire
                    // key; an absent key is checked only after endObject.
                    offerId = intAdapter.fromJson(reader)
                    if (offerId == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    appId = stringAdapter.fromJson(reader)
                    if (appId == null) {
                        throw Util.unexpectedNull("appId", "aId", reader)
                    }
                }
                // For optional strings, null and absence are treated alike: both leave the local
                // null.
                2 -> advertisedAppId = nullableStringAdapter.fromJson(reader)
                3 -> {
                    actionUrl = stringAdapter.fromJson(reader)
                    if (actionUrl == null) {
                        throw Util.unexpectedNull("actionUrl", "aU", reader)
                    }
                }
                4 -> {
                    clickUrl = stringAdapter.fromJson(reader)
                    if (clickUrl == null) {
                        throw Util.unexpectedNull("clickUrl", "cU", reader)
                    }
                }
                5 -> iconUrl = nullableStringAdapter.fromJson(reader)
                6 -> videoUrl = nullableStringAdapter.fromJson(reader)
                7 -> {
                    videoCap = nullableIntAdapter.fromJson(reader)
                    // Bit 7 is cleared even when the value is null, so {"vC": null} passes an
                    // explicit null instead of the default; 0xffffffff and 0x80.inv() gives
                    // 0xffffff7f.
                    mask = mask and 0x80.inv()
                }
                8 -> impressionUrl = nullableStringAdapter.fromJson(reader)
                9 -> videoCreativeUrl = nullableStringAdapter.fromJson(reader)
                10 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "n", reader)
                    }
                }
                11 -> badgeType = nullableStringAdapter.fromJson(reader)
                12 -> signature = nullableStringAdapter.fromJson(reader)
                13 -> payload = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        // Bit 7 cleared means videoCap was read; otherwise the synthetic constructor supplies its default
        if (mask == 0xffffff7f.toInt()) {
            // Required checks run only after the whole object is read, so an object missing both
            // "id" and "n" reports "id" first.
            if (offerId == null) {
                throw Util.missingProperty("id", "id", reader)
            }
            if (appId == null) {
                throw Util.missingProperty("appId", "aId", reader)
            }
            if (actionUrl == null) {
                throw Util.missingProperty("actionUrl", "aU", reader)
            }
            if (clickUrl == null) {
                throw Util.missingProperty("clickUrl", "cU", reader)
            }
            if (name == null) {
                throw Util.missingProperty("name", "n", reader)
            }
            // Arguments go in declaration order, and videoCap is passed as read, possibly null.
            return IxbeNiaOfferData(offerId, appId, advertisedAppId,
                actionUrl, clickUrl, iconUrl, videoUrl, videoCap, impressionUrl,
                videoCreativeUrl, name, badgeType, signature, payload)
        } else {
            // Reached only when "vC" was absent, which leaves mask at 0xffffffff (-1).
            val cachedConstructor: Constructor<IxbeNiaOfferData>? = this.constructorCache
            val localConstructor: Constructor<IxbeNiaOfferData> = if (cachedConstructor == null) {
                // The signature is the 14 property types followed by the int mask and the
                // DefaultConstructorMarker that Kotlin appends to default-argument constructors.
                // Integer.TYPE is primitive int, and Integer::class.java is the boxed type for the
                // nullable videoCap.
                val newConstructor = IxbeNiaOfferData::class.java.getDeclaredConstructor(
                    Integer.TYPE,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Integer::class.java, String::class.java,
                    String::class.java, String::class.java,
                    String::class.java, String::class.java,
                    String::class.java, Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorCache = newConstructor
                newConstructor
            } else
                cachedConstructor

            // These checks come after the constructor lookup, so a first call that is missing a
            // required key still caches the constructor before it throws.
            if (offerId == null) {
                throw Util.missingProperty("id", "id", reader)
            }
            if (appId == null) {
                throw Util.missingProperty("appId", "aId", reader)
            }
            if (actionUrl == null) {
                throw Util.missingProperty("actionUrl", "aU", reader)
            }
            if (clickUrl == null) {
                throw Util.missingProperty("clickUrl", "cU", reader)
            }
            if (name == null) {
                throw Util.missingProperty("name", "n", reader)
            }
            // The mask tells the constructor which parameters take their defaults, and the
            // trailing null fills the marker slot.
            return localConstructor.newInstance(offerId, appId, advertisedAppId,
                actionUrl, clickUrl, iconUrl, videoUrl, videoCap, impressionUrl,
                videoCreativeUrl, name, badgeType, signature, payload,
                mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: IxbeNiaOfferData?) {
        // A null object is rejected rather than written as JSON null; wrapping with nullSafe()
        // handles that case without calling this method.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        // Two statements share this line: the id value, then the "aId" name.
        intAdapter.toJson(writer, value.id); writer.name("aId")
        stringAdapter.toJson(writer, value.appId)
        writer.name("aAIdP")
        nullableStringAdapter.toJson(writer, value.advertisedAppIdPrefix)
        writer.name("aU")
        stringAdapter.toJson(writer, value.actionUrl)
        writer.name("cU")
        stringAdapter.toJson(writer, value.clickUrl)
        writer.name("icU")
        // Null optional values still go through nullableStringAdapter, and the writer's
        // serializeNulls setting decides whether the key stays in the output.
        nullableStringAdapter.toJson(writer, value.iconUrl)
        writer.name("vU")
        nullableStringAdapter.toJson(writer, value.videoUrl)
        writer.name("vC")
        nullableIntAdapter.toJson(writer, value.videoCap)
        writer.name("imU")
        nullableStringAdapter.toJson(writer, value.impressionUrl)
        writer.name("vcU")
        nullableStringAdapter.toJson(writer, value.videoCreativeUrl)
        writer.name("n")
        stringAdapter.toJson(writer, value.name)
        writer.name("bT")
        nullableStringAdapter.toJson(writer, value.badgeType)
        writer.name("s")
        nullableStringAdapter.toJson(writer, value.signature)
        writer.name("cP")
        nullableStringAdapter.toJson(writer, value.payload)
        writer.endObject()
    }
    override fun toString(): String {
        // 39 is only a capacity hint; the result "GeneratedJsonAdapter(IxbeNiaOfferData)" is 38
        // characters.
        val sb = StringBuilder(39)
        sb.append("GeneratedJsonAdapter(").append("IxbeNiaOfferData").append(')')
        return sb.toString()
    }
}
