/*
 * Converts AntiAddictionData to and from JSON keyed aGTs and ms, and hands each list's elements to
 * the adapters Moshi resolves for AgeGroupTypeData and AntiAddictionModeData. fromJson requires
 * aGTs to be present and non-null but lets ms be absent or null, and toJson writes both keys in a
 * fixed order.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AntiAddictionDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AntiAddictionData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("aGTs", "ms")

  private val ageGroupTypeListAdapter: JsonAdapter<List<AgeGroupTypeData>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AgeGroupTypeData::class.java),
      emptySet(), "ageGroupTypes")

  /**
   * The type is nullable because ms may be null both in JSON and on the data class.
   */
  private val modeListAdapter: JsonAdapter<List<AntiAddictionModeData>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      AntiAddictionModeData::class.java), emptySet(), "modes")

  override fun fromJson(reader: JsonReader): AntiAddictionData {
    var ageGroupTypes: List<AgeGroupTypeData>? = null
    var modes: List<AntiAddictionModeData>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for aGTs fails here with unexpectedNull, while a missing aGTs fails
        // later with missingProperty.
        0 -> ageGroupTypes = ageGroupTypeListAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("ageGroupTypes", "aGTs", reader)
        // There is no null check, so both an explicit null and an absent ms leave modes null.
        1 -> modes = modeListAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AntiAddictionData(
        ageGroupTypes = ageGroupTypes ?: throw Util.missingProperty("ageGroupTypes", "aGTs",
            reader),
        modes = modes
    )
  }

  override fun toJson(writer: JsonWriter, value_: AntiAddictionData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("aGTs")
    ageGroupTypeListAdapter.toJson(writer, value_.ageGroupTypes)
    writer.name("ms")
    modeListAdapter.toJson(writer, value_.modes)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(AntiAddictionData)"
}
