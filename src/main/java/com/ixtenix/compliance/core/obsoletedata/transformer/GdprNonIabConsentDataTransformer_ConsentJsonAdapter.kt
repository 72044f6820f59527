/*
 * Reads and writes Consent as JSON through Moshi, matching keys against a fixed option list and
 * handing each value to a per-type adapter taken from the Moshi instance. fromJson gathers fields
 * into locals and tracks in a bitmask which default-bearing fields appeared. It then builds
 * Consent with the primary constructor, or with a reflected defaults constructor cached in
 * constructorRef when some were missing. toJson always writes all seven keys in a fixed order. An
 * explicit JSON null for a non-null field raises an error instead of falling back to a default.
 */
package com.ixtenix.compliance.core.obsoletedata.transformer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class GdprNonIabConsentDataTransformer_ConsentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GdprNonIabConsentDataTransformer.Consent>() {

    /**
     * The order must match the indices handled in fromJson's when branches; reordering the names
     * would route keys into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "displayName",
        "consentProvided",
        "alreadyShown",
        "consentTimestamp",
        "aN",
        "cPN",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "approved")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "timestamp")

    /**
     * Shared by aN and cPN, the only fields allowed to be null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "adNetwork")

    /**
     * It is volatile so a constructor found by one thread is visible to others. Two threads racing
     * only repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<GdprNonIabConsentDataTransformer.Consent>? = null

    override fun toJson(writer: JsonWriter, value_: GdprNonIabConsentDataTransformer.Consent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("displayName")
        stringAdapter.toJson(writer, value_.displayName)
        writer.name("consentProvided")
        booleanAdapter.toJson(writer, value_.approved)
        writer.name("alreadyShown")
        booleanAdapter.toJson(writer, value_.shown)
        writer.name("consentTimestamp")
        longAdapter.toJson(writer, value_.timestamp)
        // Because Consent's init copied aN into id, a decoded record carrying aN writes that value
        // under both "id" and "aN".
        writer.name("aN")
        nullableStringAdapter.toJson(writer, value_.adNetwork)
        writer.name("cPN")
        nullableStringAdapter.toJson(writer, value_.consentPopupName)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): GdprNonIabConsentDataTransformer.Consent {
        var id: String? = null
        var displayName: String? = null
        var approved = false
        var shown = false
        var timestamp = 0L
        var adNetwork: String? = null
        var consentPopupName: String? = null
        // Starts with every bit set. Reading consentProvided, alreadyShown, consentTimestamp, aN
        // or cPN clears bits 2, 3, 4, 5 or 6 respectively, while id and displayName use no bit.
        var localMask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A present but null id fails here, while a missing id fails later as a missing
                // property.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> displayName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("displayName", "displayName", reader)
                2 -> {
                    approved = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("approved", "consentProvided", reader)
                    localMask = localMask and 0xfffffffb.toInt()
                }
                3 -> {
                    shown = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("shown", "alreadyShown", reader)
                    localMask = localMask and 0xfffffff7.toInt()
                }
                // timestamp starts at 0, but if this key is absent bit 4 stays set and the
                // defaults constructor substitutes -1 instead.
                4 -> {
                    timestamp = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("timestamp", "consentTimestamp", reader)
                    localMask = localMask and 0xffffffef.toInt()
                }
                5 -> {
                    adNetwork = nullableStringAdapter.fromJson(reader)
                    localMask = localMask and 0xffffffdf.toInt()
                }
                6 -> {
                    consentPopupName = nullableStringAdapter.fromJson(reader)
                    localMask = localMask and 0xffffffbf.toInt()
                }
            }
        }
        reader.endObject()
        // This holds only when all five default-bearing keys were read. For example, a record
        // containing all seven keys clears bits 2 through 6 and goes straight to the primary
        // constructor.
        return if (localMask == 0xffffff83.toInt()) {
            GdprNonIabConsentDataTransformer.Consent(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                displayName = displayName ?: throw Util.missingProperty("displayName", "displayName", reader),
                approved = approved,
                shown = shown,
                timestamp = timestamp,
                adNetwork = adNetwork,
                consentPopupName = consentPopupName,
            )
        } else {
            // The reflective lookup runs only until the first success and later calls reuse the
            // cached constructor. Its parameter list is the seven fields, then the mask, then the
            // marker type.
            val localConstructor = constructorRef ?: GdprNonIabConsentDataTransformer.Consent::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
            // Kotlin's defaults constructor applies the declared default for each parameter whose
            // mask bit is set. The final null fills the marker parameter. For example, a JSON
            // object lacking alreadyShown and cPN gets shown = false and consentPopupName = null.
            localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                displayName ?: throw Util.missingProperty("displayName", "displayName", reader),
                approved,
                shown,
                timestamp,
                adNetwork,
                consentPopupName,
                localMask,
                null,
            )
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(GdprNonIabConsentDataTransformer.Consent)"
}
