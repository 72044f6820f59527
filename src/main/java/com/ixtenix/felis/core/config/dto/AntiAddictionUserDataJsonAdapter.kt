/*
 * Reads and writes AntiAddictionUserData as a JSON object with keys gPId and uAG, which are both
 * required non-null strings. fromJson gathers the values in any key order and skips unknown keys.
 * It throws for an explicit null or a missing key. toJson writes both keys in a fixed order.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.util.Objects

class AntiAddictionUserDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AntiAddictionUserData>() {
  private val options = JsonReader.Options.of("gPId", "uAG")

  /**
   * One String adapter serves both fields, and the name given here labels only the first of them.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "gapiPlayerId")

  override fun fromJson(reader: JsonReader): AntiAddictionUserData {
    var gapiPlayerId: String? = null
    var ageGroup: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 means gPId and 1 means uAG, following their order in options; -1 is any other key.
      when (reader.selectName(options)) {
        0 -> gapiPlayerId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("gapiPlayerId",
            "gPId", reader)
        1 -> ageGroup = stringAdapter.fromJson(reader) ?: throw unexpectedNull("ageGroup", "uAG",
            reader)
        -1 -> {
          reader.skipName()
          // Skipping the value as well as the name keeps the reader positioned at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AntiAddictionUserData(
        gapiPlayerId = gapiPlayerId ?: throw missingProperty("gapiPlayerId", "gPId", reader),
        ageGroup = ageGroup ?: throw missingProperty("ageGroup", "uAG", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AntiAddictionUserData?) {
    // A null value throws instead of being written, so nullable slots need the adapter wrapped
    // with nullSafe.
    val value_ = Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")!!
    writer.beginObject()
    writer.name("gPId")
    stringAdapter.toJson(writer, value_.gapiPlayerId)
    writer.name("uAG")
    stringAdapter.toJson(writer, value_.ageGroup)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(AntiAddictionUserData)"
}
