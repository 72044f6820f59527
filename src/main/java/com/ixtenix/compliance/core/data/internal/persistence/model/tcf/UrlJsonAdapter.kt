/*
 * Reads and writes Url values as JSON objects with Moshi. fromJson tracks which of the three keys
 * appeared in a bit mask. When all three appeared, it calls the Url constructor directly;
 * otherwise it uses a cached reflective constructor that fills the missing ones from their null
 * defaults. toJson always writes all three keys.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UrlJsonAdapter(moshi: Moshi) : JsonAdapter<Url>() {
    private val options: JsonReader.Options = JsonReader.Options.of("langId", "privacy", "legIntClaim")

    /**
     * One string adapter serves all three properties, and each of them accepts a JSON null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet<Annotation>(), "langId")

    @Volatile
    private var constructor: Constructor<Url>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(Url)"
    }

    override fun fromJson(reader: JsonReader): Url {
        var langId: String? = null
        var privacy: String? = null
        var legIntClaim: String? = null
        // A set bit means the property was absent and takes its default value
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    langId = stringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    privacy = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    legIntClaim = stringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // -8 is -1 with bits 1, 2 and 4 cleared, so every key was seen. Example: input holding
        // only privacy leaves mask -3, so langId and legIntClaim take their null defaults through
        // the reflective constructor.
        if (mask == -8) {
            return Url(langId, privacy, legIntClaim)
        }
        var constructor = this.constructor
        if (constructor == null) {
            // Three String parameters come first, then the mask and the marker type; the lookup
            // runs once and its result is reused.
            constructor = Url::class.java.getDeclaredConstructor(java.lang.String::class.java, java.lang.String::class.java, java.lang.String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructor = constructor
        }
        return constructor.newInstance(langId, privacy, legIntClaim, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: Url?) {
        // A null Url is rejected with an exception rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("langId")
        stringAdapter.toJson(writer, value.langId)
        writer.name("privacy")
        stringAdapter.toJson(writer, value.privacy)
        writer.name("legIntClaim")
        stringAdapter.toJson(writer, value.legIntClaim)
        writer.endObject()
    }
}
