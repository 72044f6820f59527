/*
 * Turns a JSON object with an optional "elapsedTime" number into a Tracker, and writes a Tracker
 * back as that one-key object. fromJson reads keys through the options table and records in a bit
 * mask whether elapsedTime was supplied. When the key was present it calls the plain constructor;
 * otherwise it calls a cached reflective default-arguments constructor that fills in the default.
 */
package com.ixtenix.felis.videogallery.core.tracker.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TrackerJsonAdapter(moshi: Moshi) : JsonAdapter<Tracker>() {
    /**
     * selectName returns index 0 for "elapsedTime" and -1 for any other key, which is what the
     * when branches match on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("elapsedTime")
    private val elapsedTimeAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(),
        "elapsedTime"
    )

    /**
     * Filled on the first pass through the defaults path; concurrent first calls may each look the
     * constructor up, and the field keeps whichever store lands last.
     */
    @Volatile
    private var constructorRef: Constructor<Tracker>? = null

    override fun fromJson(reader: JsonReader): Tracker {
        // Placeholder only: if the key is absent, bit 0 stays set and the constructor's own
        // default replaces this 0.
        var elapsedTime = 0L
        // Each bit still set in mask0 makes the constructor use that parameter's default value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here throws instead of falling back to the default, and clearing
                    // bit 0 afterwards marks elapsedTime as supplied.
                    elapsedTime = elapsedTimeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("elapsedTime", "elapsedTime", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Equal to ~1 only when elapsedTime was read; for example "{}" leaves mask0 at -1 and
        // takes the reflective branch.
        if (mask0 == 0x1.inv()) {
            return Tracker(
                elapsedTime = elapsedTime
            )
        } else {
            val localConstructor: Constructor<Tracker> = this.constructorRef
                ?: Tracker::class.java.getDeclaredConstructor(
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Passes the mask so the constructor applies the default for each set bit, and the
            // trailing null fills the marker parameter.
            return localConstructor.newInstance(elapsedTime, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: Tracker?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("elapsedTime")
        elapsedTimeAdapter.toJson(writer, value.elapsedTime)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(Tracker)"
    }
}
