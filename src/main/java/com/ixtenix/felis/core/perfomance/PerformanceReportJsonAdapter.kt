/*
 * Converts PerformanceReport to and from a JSON object keyed a, iFl, oV, bN, bT and dM. Reading
 * matches each key against a prebuilt options table and decodes the value with one of three shared
 * adapters. The report is built only after the whole object has been consumed. Writing emits all
 * six keys in one fixed order.
 */
package com.ixtenix.felis.core.perfomance

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PerformanceReportJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PerformanceReport>() {
  /**
   * The index order here must match the when branches in fromJson; for example, "oV" is index 2,
   * so it fills osVersion.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("a", "iFl", "oV", "bN", "bT", "dM")

  private val floatAdapter: JsonAdapter<Float> =
      moshi.adapter(Float::class.java, emptySet(), "loadTimeMs")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "isFirstLaunch")

  /**
   * This single string adapter is reused for all four string fields.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "osVersion")

  override fun fromJson(reader: JsonReader): PerformanceReport {
    // Every field starts as null so that a key absent from the input can be told apart from one
    // that is present. A duplicate key simply overwrites the earlier value.
    var loadTimeMs: Float? = null
    var isFirstLaunch: Boolean? = null
    var osVersion: String? = null
    var buildNumber: String? = null
    var buildType: String? = null
    var deviceModel: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for any key throws at once instead of leaving the field unset.
        0 -> loadTimeMs = floatAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("loadTimeMs", "a", reader)
        1 -> isFirstLaunch = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("isFirstLaunch", "iFl", reader)
        2 -> osVersion = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("osVersion", "oV", reader)
        3 -> buildNumber = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("buildNumber", "bN", reader)
        4 -> buildType = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("buildType", "bT", reader)
        5 -> deviceModel = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("deviceModel", "dM", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping only the name would leave its value unread, and the next selectName would
          // land on that value instead of on a key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key missing after the object ends throws here, naming the property and its JSON key.
    // Checks run in argument order, so {"a":1.5} fails on isFirstLaunch.
    return PerformanceReport(
        loadTimeMs = loadTimeMs ?: throw Util.missingProperty("loadTimeMs", "a", reader),
        isFirstLaunch = isFirstLaunch ?: throw Util.missingProperty("isFirstLaunch", "iFl", reader),
        osVersion = osVersion ?: throw Util.missingProperty("osVersion", "oV", reader),
        buildNumber = buildNumber ?: throw Util.missingProperty("buildNumber", "bN", reader),
        buildType = buildType ?: throw Util.missingProperty("buildType", "bT", reader),
        deviceModel = deviceModel ?: throw Util.missingProperty("deviceModel", "dM", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: PerformanceReport?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("a")
    floatAdapter.toJson(writer, value.loadTimeMs)
    writer.name("iFl")
    booleanAdapter.toJson(writer, value.isFirstLaunch)
    writer.name("oV")
    stringAdapter.toJson(writer, value.osVersion)
    writer.name("bN")
    stringAdapter.toJson(writer, value.buildNumber)
    writer.name("bT")
    stringAdapter.toJson(writer, value.buildType)
    writer.name("dM")
    stringAdapter.toJson(writer, value.deviceModel)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(PerformanceReport)"
}
