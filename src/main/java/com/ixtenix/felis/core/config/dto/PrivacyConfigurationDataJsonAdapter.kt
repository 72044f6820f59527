/*
 * Reads and writes PrivacyConfigurationData, whose single property has a default value. fromJson
 * records in a bit mask which properties the JSON supplied. It then picks the plain constructor
 * when all of them were present, or a reflective constructor that lets Kotlin fill in the defaults
 * for the rest. That constructor is looked up once and cached in a volatile field shared across
 * calls.
 */
package com.ixtenix.felis.core.config.dto

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PrivacyConfigurationDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<PrivacyConfigurationData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sCCO")

    private val showCountryCodeOverrideAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "showCountryCodeOverride")

    /**
     * Volatile, so a constructor cached by one thread is visible to others; threads making their
     * first calls at the same time may each look it up and store it.
     */
    @Volatile
    private var constructorRef: Constructor<PrivacyConfigurationData>? = null

    public override fun fromJson(reader: JsonReader): PrivacyConfigurationData {
        var result: PrivacyConfigurationData? = null
        // Starts with all bits set; a set bit means the property was not read and should take its
        // default.
        var mask0 = -1
        reader.beginObject()

        var showCountryCodeOverride: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    showCountryCodeOverride = showCountryCodeOverrideAdapter.fromJson(reader)
                    // Clearing bit 0 marks sCCO as present, even when its value was an explicit
                    // null.
                    mask0 = mask0 and 0x01.inv()
                }
            }
        }
        reader.endObject()
        // All properties present: use the primary constructor; otherwise the defaults constructor
        result = if (mask0 == 0xfffffffe.toInt()) {
            // For {"sCCO":true} the mask becomes -2, which equals 0xfffffffe, so the value is
            // passed straight to the primary constructor.
            PrivacyConfigurationData(showCountryCodeOverride)
        } else {
            val localConstructor: Constructor<PrivacyConfigurationData> =
                this.constructorRef ?: PrivacyConfigurationData::class.java
                    .getDeclaredConstructor(Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // For {} mask0 stays -1, so this call receives (null, -1, null), and the set bit 0
            // tells the constructor to apply the default.
            localConstructor.newInstance(showCountryCodeOverride, mask0, null)
        }
        return result
    }

    public override fun toJson(writer: JsonWriter, value_: PrivacyConfigurationData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sCCO")
        showCountryCodeOverrideAdapter.toJson(writer, value_.showCountryCodeOverride)
        writer.endObject()
    }

    public override fun toString(): String = buildString(48) {
            append("GeneratedJsonAdapter(")
            append("PrivacyConfigurationData")
            append(')')
    }
}
