/*
 * Converts Offer objects to and from JSON objects through Moshi, handing each field's value to an
 * int, String, nullable String or nullable Int adapter taken from the Moshi instance at
 * construction. Reading gathers the fields into local variables in any key order, then builds the
 * Offer in one of two ways. When videoCap was present it calls the primary constructor. When
 * videoCap was absent it calls Kotlin's default-arguments constructor, which is found once by
 * reflection and then cached. Writing emits all fourteen fields in one fixed order.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class OfferJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Offer>() {
    /**
     * selectName returns a key's index in this list, so the numbered branches in fromJson depend
     * on this exact order; the JSON key impressionUrl is index 11.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id", "appId", "advertisedAppIdPrefix", "actionUrl", "clickUrl", "iconUrl", "videoUrl", "videoCap",
            "videoCreativeUrl", "name", "badgeType", "impressionUrl", "signature", "payload"
        )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "id")

    /**
     * One adapter serves every required String field, because they share a type and have no
     * annotations.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "appId")

    /**
     * Serves the optional String fields; a JSON null comes back as a Kotlin null and is stored as
     * is.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "iconUrl")

    /**
     * The boxed Integer type is used so that videoCap can hold null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "videoCap")

    @Volatile
    private var constructor: Constructor<Offer>? = null

    /**
     * Every field starts as null, so an absent key can be told apart from a present one; a
     * repeated key overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): Offer {
        var id: Int? = null
        var appId: String? = null
        var advertisedAppIdPrefix: String? = null
        var actionUrl: String? = null
        var clickUrl: String? = null
        var iconUrl: String? = null
        var videoUrl: String? = null
        var videoCap: Int? = null
        var videoCreativeUrl: String? = null
        var name: String? = null
        var badgeType: String? = null
        var impresionUrl: String? = null
        var signature: String? = null
        var payload: String? = null
        // Mask for Kotlin's default-arguments constructor, where a set bit means "use the declared
        // default"; -1 sets every bit, and bit 7 stands for videoCap, the eighth parameter.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a required field fails at once with unexpectedNull, while an
                    // absent key fails only after the object ends, with missingProperty.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    appId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appId", "appId", reader)
                }
                2 -> {
                    advertisedAppIdPrefix = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("advertisedAppIdPrefix", "advertisedAppIdPrefix", reader)
                }
                3 -> {
                    actionUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("actionUrl", "actionUrl", reader)
                }
                4 -> {
                    clickUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("clickUrl", "clickUrl", reader)
                }
                5 -> iconUrl = nullableStringAdapter.fromJson(reader)

                6 -> videoUrl = nullableStringAdapter.fromJson(reader)
                7 -> {
                    videoCap = nullableIntAdapter.fromJson(reader)
                    // Clearing bit 7 records that videoCap was present even if its value was null,
                    // so an explicit null is kept rather than replaced by the default; -1 and
                    // 0x80.inv() gives -129.
                    mask = mask and 0x80.inv()
                }
                8 -> videoCreativeUrl = nullableStringAdapter.fromJson(reader)
                9 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                10 -> badgeType = nullableStringAdapter.fromJson(reader)
                11 -> impresionUrl = nullableStringAdapter.fromJson(reader)
                12 -> signature = nullableStringAdapter.fromJson(reader)
                13 -> payload = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skips an unmatched key together with its whole value, nested content
                    // included, so extra fields do not stop parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // videoCap was read, so no default value is needed
        if (mask == -129) {
            // Required fields are checked in argument order, so when several are missing the error
            // names the first of id, appId, advertisedAppIdPrefix, actionUrl, clickUrl and name.
            return Offer(
                id ?: throw Util.missingProperty("id", "id", reader),
                appId ?: throw Util.missingProperty("appId", "appId", reader),
                advertisedAppIdPrefix
                    ?: throw Util.missingProperty("advertisedAppIdPrefix", "advertisedAppIdPrefix", reader),
                actionUrl ?: throw Util.missingProperty("actionUrl", "actionUrl", reader),
                clickUrl ?: throw Util.missingProperty("clickUrl", "clickUrl", reader),
                iconUrl,
                videoUrl,
                videoCap,
                videoCreativeUrl,
                name ?: throw Util.missingProperty("name", "name", reader),
                badgeType,
                impresionUrl,
                signature,
                payload
            )
        } else {
            // This signature mirrors Offer's fourteen parameters, followed by the int mask and the
            // marker type that Kotlin adds to constructors with default arguments. If Offer's
            // parameters change, this list and the argument list below must change to match.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructor
                ?: Offer::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructor = it }
            // Required fields are checked before the reflective call, and the marker slot gets
            // null. Exceptions thrown inside Offer's constructor arrive wrapped in
            // InvocationTargetException.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                appId ?: throw Util.missingProperty("appId", "appId", reader),
                advertisedAppIdPrefix
                    ?: throw Util.missingProperty("advertisedAppIdPrefix", "advertisedAppIdPrefix", reader),
                actionUrl ?: throw Util.missingProperty("actionUrl", "actionUrl", reader),
                clickUrl ?: throw Util.missingProperty("clickUrl", "clickUrl", reader),
                iconUrl,
                videoUrl,
                videoCap,
                videoCreativeUrl,
                name ?: throw Util.missingProperty("name", "name", reader),
                badgeType,
                impresionUrl,
                signature,
                payload,
                mask,
                null
            )
        }
    }

    /**
     * Writes the fields in the same order as the options list, including nullable ones, through
     * the same adapters that fromJson uses.
     */
    override fun toJson(writer: JsonWriter, value_: Offer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("appId")
        stringAdapter.toJson(writer, value_.appId)
        writer.name("advertisedAppIdPrefix")
        stringAdapter.toJson(writer, value_.advertisedAppIdPrefix)
        writer.name("actionUrl")
        stringAdapter.toJson(writer, value_.actionUrl)
        writer.name("clickUrl")
        stringAdapter.toJson(writer, value_.clickUrl)
        writer.name("iconUrl")
        nullableStringAdapter.toJson(writer, value_.iconUrl)
        writer.name("videoUrl")
        nullableStringAdapter.toJson(writer, value_.videoUrl)
        writer.name("videoCap")
        nullableIntAdapter.toJson(writer, value_.videoCap)
        writer.name("videoCreativeUrl")
        nullableStringAdapter.toJson(writer, value_.videoCreativeUrl)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("badgeType")
        nullableStringAdapter.toJson(writer, value_.badgeType)
        writer.name("impressionUrl")
        nullableStringAdapter.toJson(writer, value_.impressionUrl)
        writer.name("signature")
        nullableStringAdapter.toJson(writer, value_.signature)
        writer.name("payload")
        nullableStringAdapter.toJson(writer, value_.payload)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("Offer").append(')')
    }
}
