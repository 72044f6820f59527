/*
 * Converts Session to and from a JSON object with source, url, uniqueVideos, completedVideos,
 * totalPlayTime and elapsedTime keys. fromJson tracks the five constructor keys in a bitmask and
 * uses the direct constructor only when all appeared, otherwise a reflective one that supplies
 * defaults, such as a new empty set for a missing uniqueVideos. elapsedTime comes from Tracker and
 * is set on the result last.
 */
package com.ixtenix.felis.videogallery.core.tracker.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types.newParameterizedType
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class SessionJsonAdapter(moshi: Moshi) : JsonAdapter<Session>() {

    /**
     * Order fixes the indexes 0 to 5 that selectName returns below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("source", "url", "uniqueVideos", "completedVideos", "totalPlayTime", "elapsedTime")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "source")

    /**
     * Requested for a parameterized Set of String so each element is read and written as a string.
     */
    private val setOfStringAdapter: JsonAdapter<Set<String>> = moshi.adapter<Set<String>>(newParameterizedType(MutableSet::class.java, String::class.java), emptySet(), "uniqueVideos")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(java.lang.Long.TYPE, emptySet(), "completedVideos")

    @Volatile
    private var constructorRef: Constructor<Session>? = null

    override fun fromJson(reader: JsonReader): Session? {
        reader.beginObject()
        var source: String? = null
        var url: String? = null
        var uniqueVideos: Set<String>? = null
        var completedVideos: Long = 0L
        var totalPlayTime: Long = 0L
        var elapsedTime: Long? = null
        // Five bits, one per constructor parameter; reading all five leaves -1 and not 0x1F = -32,
        // which is -0x20.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // source and url accept JSON null; the other fields throw on it.
                    source = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    url = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    // A null array throws here, and an absent one takes the default, so
                    // uniqueVideos is never null in the result.
                    uniqueVideos = setOfStringAdapter.fromJson(reader) ?: throw unexpectedNull("uniqueVideos", "uniqueVideos", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    completedVideos = longAdapter.fromJson(reader) ?: throw unexpectedNull("completedVideos", "completedVideos", reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    totalPlayTime = longAdapter.fromJson(reader) ?: throw unexpectedNull("totalPlayTime", "totalPlayTime", reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    elapsedTime = longAdapter.fromJson(reader) ?: throw unexpectedNull("elapsedTime", "elapsedTime", reader)
                }
            }
        }
        reader.endObject()
        val result: Session = if (mask0 == -0x00000020) {
            // The cast relies on the set adapter returning a mutable set; only this branch casts.
            Session(source, url, uniqueVideos as MutableSet<String>, completedVideos, totalPlayTime)
        } else {
            // Lookup happens when any key is absent and is cached in constructorRef for later
            // calls.
            val constructor = this.constructorRef ?: Session::class.java.getDeclaredConstructor(String::class.java, String::class.java, MutableSet::class.java, java.lang.Long.TYPE, java.lang.Long.TYPE, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // Bits still set in mask0 tell Kotlin which of the five arguments to ignore in favor
            // of defaults; the trailing marker is null.
            constructor.newInstance(source, url, uniqueVideos, completedVideos, totalPlayTime, mask0, null)
        }
        // A missing elapsedTime keeps Tracker's 0.
        result.elapsedTime = elapsedTime ?: result.elapsedTime
        return result
    }

    override fun toJson(writer: JsonWriter, value: Session?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("source")
        stringAdapter.toJson(writer, value.source)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("uniqueVideos")
        // The whole set is written as a JSON array.
        setOfStringAdapter.toJson(writer, value.uniqueVideos)
        writer.name("completedVideos")
        longAdapter.toJson(writer, value.completedVideos)
        writer.name("totalPlayTime")
        longAdapter.toJson(writer, value.totalPlayTime)
        writer.name("elapsedTime")
        longAdapter.toJson(writer, value.elapsedTime)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(Session)"
    }
}
