/*
 * Reads and writes PlayIntervalData as a JSON object keyed "sH" and "eH". fromJson fills two
 * nullable locals while scanning the keys in any order, then requires both before calling the
 * constructor. toJson always emits both keys, start first. Both fields share one String adapter.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PlayIntervalDataJsonAdapter(moshi: Moshi) : JsonAdapter<PlayIntervalData>() {
  /**
   * Position 0 maps to startHour and position 1 to endHour in the when below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sH", "eH")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "startHour")

  public override fun fromJson(reader: JsonReader): PlayIntervalData {
    var startHour: String? = null
    var endHour: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          startHour = stringAdapter.fromJson(reader)
          // An explicit JSON null is rejected here. A key that never appears is rejected after
          // endObject instead, so {"sH":"8"} fails on eH as a missing property.
          if (startHour == null) {
            throw Util.unexpectedNull("startHour", "sH", reader)
          }
        }
        1 -> {
          endHour = stringAdapter.fromJson(reader)
          if (endHour == null) {
            throw Util.unexpectedNull("endHour", "eH", reader)
          }
        }
        -1 -> {
          // Unknown keys are skipped along with their values. If a known key repeats, the later
          // value overwrites the earlier one.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (startHour == null) {
      throw Util.missingProperty("startHour", "sH", reader)
    }
    if (endHour == null) {
      throw Util.missingProperty("endHour", "eH", reader)
    }
    return PlayIntervalData(
        startHour = startHour,
        endHour = endHour
    )
  }

  public override fun toJson(writer: JsonWriter, playIntervalData: PlayIntervalData?) {
    if (playIntervalData == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sH")
    stringAdapter.toJson(writer, playIntervalData.startHour)
    writer.name("eH")
    stringAdapter.toJson(writer, playIntervalData.endHour)
    writer.endObject()
  }

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("PlayIntervalData").append(')') }
}
