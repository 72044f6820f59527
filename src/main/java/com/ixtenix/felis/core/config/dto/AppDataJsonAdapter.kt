/*
 * Maps AppData to and from a JSON object with keys iPN and cF. Only iPN is required: an iPN that
 * is null or absent throws. cF may be null or missing, and in both cases the fingerprint stays
 * null. Keys may come in any order, and unknown ones are skipped.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.util.Objects

class AppDataJsonAdapter(
  moshi: Moshi
): JsonAdapter<AppData>() {
  private val options = JsonReader.Options.of("iPN", "cF")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "installerPackageName")

  /**
   * A separate nullable adapter lets a JSON null under cF produce null rather than an error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "certificateFingerprint")

  override fun fromJson(reader: JsonReader): AppData {
    var installerPackageName: String? = null
    var certificateFingerprint: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> installerPackageName = stringAdapter.fromJson(reader) ?: throw unexpectedNull("installerPackageName", "iPN", reader)
        // There is no null check here, so a missing cF key and an explicit null both leave the
        // local null.
        1 -> certificateFingerprint = nullableStringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AppData(
        installerPackageName = installerPackageName ?: throw missingProperty("installerPackageName", "iPN", reader),
        certificateFingerprint = certificateFingerprint
    )
  }

  override fun toJson(writer: JsonWriter, value_: AppData?) {
    val value_ = Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")!!
    writer.beginObject()
    writer.name("iPN")
    stringAdapter.toJson(writer, value_.installerPackageName)
    writer.name("cF")
    // A null fingerprint reaches the writer as a null value, and whether the cF key then appears
    // depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.certificateFingerprint)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(AppData)"
}
