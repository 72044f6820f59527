/*
 * Reads and writes DisplayObstructionData as a JSON object with keys "r" and "t", both required.
 * While reading, an explicit null is rejected with unexpectedNull as soon as its key is seen, and
 * unknown keys are skipped. After the object closes, any missing key is rejected with
 * missingProperty. Writing always emits both keys in a fixed order.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

public class DisplayObstructionDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<DisplayObstructionData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("r", "t")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
      "rectangle")

  /**
   * Requested for the primitive boolean type, matching the non-null transparent property.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType,
      emptySet(), "transparent")

  override fun toString(): String = "GeneratedJsonAdapter(DisplayObstructionData)"

  override fun fromJson(reader: JsonReader): DisplayObstructionData {
    reader.beginObject()
    var rectangle: String? = null
    var transparent: Boolean? = null
    while(reader.hasNext()) {
      // A repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> {
          rectangle = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("rectangle", "r", reader)
        }
        1 -> {
          transparent = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("transparent", "t", reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both checks run only after the whole object is read, in declaration order, so when both keys
    // are absent the error names rectangle.
    return DisplayObstructionData(
        rectangle = rectangle ?: throw Util.missingProperty("rectangle", "r", reader),
        transparent = transparent ?: throw Util.missingProperty("transparent", "t", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: DisplayObstructionData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("r")
    stringAdapter.toJson(writer, value_.rectangle)
    writer.name("t")
    booleanAdapter.toJson(writer, value_.transparent)
    writer.endObject()
  }
}
