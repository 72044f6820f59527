/*
 * Converts Screen to and from a JSON object keyed current, previous and elapsedTime, reusing one
 * adapter for both screen fields. fromJson marks present constructor keys in a bitmask, picks the
 * plain or reflective defaults constructor from it, then assigns elapsedTime, which Tracker owns,
 * to the result.
 */
package com.ixtenix.felis.videogallery.core.tracker.model

import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class ScreenJsonAdapter(moshi: Moshi) : JsonAdapter<Screen>() {

    /**
     * Indexes 0 to 2 here are the cases selectName yields in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("current", "previous", "elapsedTime")

    private val screenAdapter: JsonAdapter<VideoGalleryTracker.Screen?> = moshi.adapter(VideoGalleryTracker.Screen::class.java, emptySet(), "current")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(java.lang.Long.TYPE, emptySet(), "elapsedTime")

    @Volatile
    private var constructorRef: Constructor<Screen>? = null

    override fun fromJson(reader: JsonReader): Screen? {
        reader.beginObject()
        var current: VideoGalleryTracker.Screen? = null
        var previous: VideoGalleryTracker.Screen? = null
        var elapsedTime: Long? = null
        // Bits 0 and 1 clear as current and previous are read; with both present the mask is -1
        // and not 3 = -4.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null is accepted here, as both screen fields are nullable.
                    current = screenAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    previous = screenAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    // Unlike the screens, a null elapsedTime throws because the field is a
                    // primitive Long.
                    elapsedTime = longAdapter.fromJson(reader) ?: throw unexpectedNull("elapsedTime", "elapsedTime", reader)
                }
            }
        }
        reader.endObject()
        val result: Screen = if (mask0 == -0x00000004) {
            Screen(current, previous)
        } else {
            // Found by reflection the first time a key is missing and kept in constructorRef; the
            // mask argument makes absent screens take their null defaults.
            val constructor = this.constructorRef ?: Screen::class.java.getDeclaredConstructor(VideoGalleryTracker.Screen::class.java, VideoGalleryTracker.Screen::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            constructor.newInstance(current, previous, mask0, null)
        }
        // A missing elapsedTime leaves Tracker's default of 0.
        result.elapsedTime = elapsedTime ?: result.elapsedTime
        return result
    }

    override fun toJson(writer: JsonWriter, value: Screen?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("current")
        screenAdapter.toJson(writer, value.current)
        writer.name("previous")
        screenAdapter.toJson(writer, value.previous)
        writer.name("elapsedTime")
        longAdapter.toJson(writer, value.elapsedTime)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(Screen)"
    }
}
