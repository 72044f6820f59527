/*
 * Converts AgeGroupTypeData to and from a JSON object whose keys id, minAge and maxAge are all
 * required. fromJson matches each name against the precomputed options, reads its value into a
 * nullable local and builds the object only after the closing brace, while toJson writes the three
 * fields in a fixed order.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AgeGroupTypeDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AgeGroupTypeData>() {
  /**
   * The index of each name here is what the when branches in fromJson match: 0 is id, 1 is minAge
   * and 2 is maxAge.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "minAge", "maxAge")

  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * This one Int adapter serves both minAge and maxAge.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "minAge")

  override fun fromJson(reader: JsonReader): AgeGroupTypeData {
    var id: String? = null
    var minAge: Int? = null
    var maxAge: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the last value wins. A JSON null for any key throws at once rather
      // than counting as absent.
      when (reader.selectName(options)) {
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> minAge = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minAge",
            "minAge", reader)
        2 -> maxAge = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxAge",
            "maxAge", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Keys that never appeared are reported here, so {"id":"a","minAge":3} fails on maxAge.
    return AgeGroupTypeData(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        minAge = minAge ?: throw Util.missingProperty("minAge", "minAge", reader),
        maxAge = maxAge ?: throw Util.missingProperty("maxAge", "maxAge", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AgeGroupTypeData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("minAge")
    intAdapter.toJson(writer, value_.minAge)
    writer.name("maxAge")
    intAdapter.toJson(writer, value_.maxAge)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(AgeGroupTypeData)"
}
