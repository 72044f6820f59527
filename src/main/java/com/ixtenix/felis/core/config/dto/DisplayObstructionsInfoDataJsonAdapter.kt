/*
 * Reads and writes DisplayObstructionsInfoData as a JSON object with keys "oA", "os" and "o", all
 * required and non-null. The "os" array goes to a list adapter that Moshi builds for
 * List<DisplayObstructionData>, so each element is read through the adapter Moshi resolves for
 * that type. Reading fails on an explicit null as soon as its key is seen, or on any missing key
 * once the object ends. Unknown keys are skipped, and writing emits all three keys in a fixed
 * order.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

public class DisplayObstructionsInfoDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<DisplayObstructionsInfoData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("oA", "os", "o")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType,
      emptySet(), "overrideApi")

  /**
   * Built from a parameterized type because the list's element type is erased at runtime, and
   * Moshi needs it to pick the element adapter.
   */
  private val listOfDisplayObstructionDataAdapter:
      JsonAdapter<List<DisplayObstructionData>> = moshi.adapter<List<DisplayObstructionData>>(
      Types.newParameterizedType(List::class.java,
      DisplayObstructionData::class.java), emptySet(), "obstructions")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
      "orientation")

  override fun toString(): String = "GeneratedJsonAdapter(DisplayObstructionsInfoData)"

  override fun fromJson(reader: JsonReader): DisplayObstructionsInfoData {
    reader.beginObject()
    var overrideApi: Boolean? = null
    var obstructions: List<DisplayObstructionData>? = null
    var orientation: String? = null
    while(reader.hasNext()) {
      // A repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> {
          overrideApi = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("overrideApi", "oA", reader)
        }
        1 -> {
          // An empty array gives an empty list and is accepted; only a null array is rejected
          // here. Any error inside an element comes from the element adapter.
          obstructions = listOfDisplayObstructionDataAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("obstructions", "os", reader)
        }
        2 -> {
          orientation = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("orientation", "o", reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing-key checks run in declaration order, so with several keys absent the error names the
    // first absent one of overrideApi, obstructions and orientation.
    return DisplayObstructionsInfoData(
        overrideApi = overrideApi ?: throw Util.missingProperty("overrideApi", "oA", reader),
        obstructions = obstructions ?: throw Util.missingProperty("obstructions", "os", reader),
        orientation = orientation ?: throw Util.missingProperty("orientation", "o", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: DisplayObstructionsInfoData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("oA")
    booleanAdapter.toJson(writer, value_.overrideApi)
    writer.name("os")
    listOfDisplayObstructionDataAdapter.toJson(writer, value_.obstructions)
    writer.name("o")
    stringAdapter.toJson(writer, value_.orientation)
    writer.endObject()
  }
}
