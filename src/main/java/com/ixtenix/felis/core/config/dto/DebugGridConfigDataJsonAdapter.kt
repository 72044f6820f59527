/*
 * Reads and writes DebugGridConfigData as a JSON object with the single optional key sNDB. Nothing
 * here throws for a null or absent flag: both leave showNativeDebugMenu null. Any other key is
 * skipped along with its value.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.util.Objects

class DebugGridConfigDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DebugGridConfigData>() {
  private val options = JsonReader.Options.of("sNDB")

  /**
   * javaObjectType gives the boxed Boolean, so this adapter can return and accept null.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "showNativeDebugMenu")

  override fun fromJson(reader: JsonReader): DebugGridConfigData {
    var showNativeDebugMenu: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // There is no null check, so a JSON null and a missing key give the same result.
        0 -> showNativeDebugMenu = booleanAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DebugGridConfigData(
        showNativeDebugMenu = showNativeDebugMenu
    )
  }

  override fun toJson(writer: JsonWriter, value_: DebugGridConfigData?) {
    // The object itself must not be null, even though its one field may be.
    val value_ = Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")!!
    writer.beginObject()
    writer.name("sNDB")
    booleanAdapter.toJson(writer, value_.showNativeDebugMenu)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(DebugGridConfigData)"
}
