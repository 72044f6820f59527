/*
 * Reads and writes Video as a JSON object of seven keys and leaves the transient properties out.
 * fromJson matches each key by its index in the options table, stores the value in a local and
 * clears that parameter's bit in mask0. When the object ends, it uses the plain constructor if all
 * seven keys were seen; otherwise it uses a cached reflective constructor that fills a default for
 * every bit still set. toJson writes id, maxPointsSeen and completeEventSent itself and hands the
 * other values, with their adapters and the next key name, to helper calls.
 */
package com.ixtenix.felis.videogallery.core.tracker.model

import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import app.permissions.external.StateMapper
import java.lang.reflect.Constructor
import app.loader.MatchTypeUtils

class VideoJsonAdapter(moshi: Moshi) : JsonAdapter<Video>() {
    /**
     * selectName returns the position in this list, from 0 for "id" to 6 for "completeEventSent",
     * so the when branches below depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "duration",
        "secondsWatched",
        "maxPointsSeen",
        "playEventSent",
        "finishEventSent",
        "completeEventSent"
    )
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )
    /**
     * One Long adapter serves both duration and secondsWatched; the name passed is only a label
     * Moshi uses in error text.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(),
        "duration"
    )
    /**
     * Types.newParameterizedType builds Set<Integer>, because a plain class literal cannot carry
     * the element type.
     */
    private val maxPointsSeenAdapter: JsonAdapter<Set<Int>> = moshi.adapter(
        Types.newParameterizedType(Set::class.java, Int::class.javaObjectType),
        emptySet(),
        "maxPointsSeen"
    )
    /**
     * Shared by all three event flags, like longAdapter above.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType,
        emptySet(),
        "playEventSent"
    )

    /**
     * Cached after the first fallback construction; a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Video>? = null

    override fun fromJson(reader: JsonReader): Video {
        var id: String? = null
        var duration = 0L
        var secondsWatched = 0L
        // Stays null when the key is absent; bit 3 then stays set and the default constructor
        // substitutes an empty mutable set.
        var maxPointsSeen: Set<Int>? = null
        var playEventSent = false
        var finishEventSent = false
        var completeEventSent = false
        // Each bit still set in mask0 makes the constructor use that parameter's default value.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // There is no null check here: videoId is nullable, so an explicit JSON null
                    // is kept and still clears bit 0.
                    id = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    duration = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("duration", "duration", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    secondsWatched = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("secondsWatched", "secondsWatched", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    maxPointsSeen = maxPointsSeenAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("maxPointsSeen", "maxPointsSeen", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    playEventSent = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("playEventSent", "playEventSent", reader)
                    // The bits jump from 0x8 to 0x100 because parameters 4 to 7 (lastPosition,
                    // playlistId, playSource, previousVideoId) are transient and never read;
                    // playEventSent is parameter 8.
                    mask0 = mask0 and 0x100.inv()
                }
                5 -> {
                    finishEventSent = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("finishEventSent", "finishEventSent", reader)
                    mask0 = mask0 and 0x200.inv()
                }
                6 -> {
                    completeEventSent = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("completeEventSent", "completeEventSent", reader)
                    mask0 = mask0 and 0x400.inv()
                }
                -1 -> {
                    // An unrecognised key has both its name and its value consumed, so extra
                    // fields in the input do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0x70f covers bits 0–3 and 8–10, the seven JSON keys. Equality means every key was read,
        // while transient bits 4–7 and 11 stay set, so the direct call can leave those properties
        // at their defaults. For example, a body with only "id" gives mask0 = ~1, which differs,
        // so the reflective branch runs.
        if (mask0 == 0x70f.inv()) {
            return Video(
                videoId = id,
                duration = duration,
                secondsWatched = secondsWatched,
                maxPointsSeen = maxPointsSeen as MutableSet<Int>,
                playEventSent = playEventSent,
                finishEventSent = finishEventSent,
                completeEventSent = completeEventSent
            )
        } else {
            // The parameter types mirror the Video constructor's twelve properties in declaration
            // order, followed by the Int mask and the marker.
            val localConstructor: Constructor<Video> = this.constructorRef
                ?: Video::class.java.getDeclaredConstructor(
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Set::class.java,
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    VideoGalleryTracker.VideoSelectionSource::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // 0L, the three nulls and false are dummies for the transient slots. Their bits are
            // always set here, so the constructor replaces them with its defaults; for example
            // lastPosition becomes Long.MAX_VALUE, not 0.
            return localConstructor.newInstance(
                id,
                duration,
                secondsWatched,
                maxPointsSeen,
                0L,
                null,
                null,
                null,
                playEventSent,
                finishEventSent,
                completeEventSent,
                false,
                mask0,
                null
            )
        }
    }

    /**
     * Writing needs a non-null Video, unlike reading, which never returns null.
     */
    override fun toJson(writer: JsonWriter, value: Video?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.videoId)
        writer.name("duration")
        StateMapper.writeJsonField(
            value.duration,
            longAdapter,
            writer,
            "secondsWatched"
        )
        StateMapper.writeJsonField(
            value.secondsWatched,
            longAdapter,
            writer,
            "maxPointsSeen"
        )
        maxPointsSeenAdapter.toJson(writer, value.maxPointsSeen)
        writer.name("playEventSent")
        MatchTypeUtils.writeJsonField(
            value.playEventSent,
            booleanAdapter,
            writer,
            "finishEventSent"
        )
        MatchTypeUtils.writeJsonField(
            value.finishEventSent,
            booleanAdapter,
            writer,
            "completeEventSent"
        )
        booleanAdapter.toJson(writer, value.completeEventSent)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(Video)"
    }
}
