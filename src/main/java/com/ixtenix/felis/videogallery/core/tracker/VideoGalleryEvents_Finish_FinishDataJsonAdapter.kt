/*
 * Converts FinishData to and from a JSON object whose keys are the hyphenated names declared on
 * the class. Reading walks the object's names once, matching each against a prebuilt option table
 * and decoding values through one shared Long adapter. Writing emits all four keys in a fixed
 * order. Both directions reject null, and reading also rejects a missing key, so every FinishData
 * read or written carries all four numbers.
 */
package com.ixtenix.felis.videogallery.core.tracker

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [com.ixtenix.felis.videogallery.core.tracker.VideoGalleryEvents.Finish.FinishData].
 */
class VideoGalleryEvents_Finish_FinishDataJsonAdapter(moshi: Moshi) :
  JsonAdapter<VideoGalleryEvents.Finish.FinishData>() {
  /**
   * selectName returns the position in this list, so the order here must match branches 0 to 3 in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pre-rolls", "mid-rolls",
      "post-roll", "uniqueVideoSecondsPlayed")

  /**
   * One primitive long adapter serves all four properties.
   */
  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "preRolls")

  override fun fromJson(reader: JsonReader): VideoGalleryEvents.Finish.FinishData {
    reader.beginObject()
    var preRolls: Long? = null
    var midRolls: Long? = null
    var postRoll: Long? = null
    var uniqueVideoSecondsPlayed: Long? = null
    // A key seen twice keeps its last value, and a JSON null throws unexpectedNull at once instead
    // of being stored.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> preRolls = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("preRolls", "pre-rolls", reader)
        1 -> midRolls = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("midRolls", "mid-rolls", reader)
        2 -> postRoll = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("postRoll", "post-roll", reader)
        3 -> uniqueVideoSecondsPlayed = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("uniqueVideoSecondsPlayed", "uniqueVideoSecondsPlayed", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any field still null here was absent from the object, and missingProperty is thrown for the
    // first such field in declaration order.
    return VideoGalleryEvents.Finish.FinishData(
        preRolls = preRolls ?: throw Util.missingProperty("preRolls", "pre-rolls", reader),
        midRolls = midRolls ?: throw Util.missingProperty("midRolls", "mid-rolls", reader),
        postRoll = postRoll ?: throw Util.missingProperty("postRoll", "post-roll", reader),
        uniqueVideoSecondsPlayed = uniqueVideoSecondsPlayed ?: throw
            Util.missingProperty("uniqueVideoSecondsPlayed", "uniqueVideoSecondsPlayed",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: VideoGalleryEvents.Finish.FinishData?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pre-rolls")
    longAdapter.toJson(writer, value.preRolls)
    writer.name("mid-rolls")
    longAdapter.toJson(writer, value.midRolls)
    writer.name("post-roll")
    longAdapter.toJson(writer, value.postRoll)
    writer.name("uniqueVideoSecondsPlayed")
    longAdapter.toJson(writer, value.uniqueVideoSecondsPlayed)
    writer.endObject()
  }

  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("VideoGalleryEvents.Finish.FinishData")
      append(')') }
}
