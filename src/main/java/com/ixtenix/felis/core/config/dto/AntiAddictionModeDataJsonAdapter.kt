/*
 * Converts AntiAddictionModeData to and from a JSON object whose keys are the short names aGT,
 * mIP, mME, mIGTM and gTRs. fromJson reads the object once. It matches each key against options by
 * index and collects the values into nullable locals. The data object is built only after
 * endObject, so keys may arrive in any order. All five fields are required and must be non-null on
 * read, and toJson always writes all five in a fixed order.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.util.Objects

class AntiAddictionModeDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AntiAddictionModeData>() {
  /**
   * Positions 0 to 4 here are the branch numbers in fromJson, so reordering or inserting a name
   * must be mirrored in the when below.
   */
  private val options = JsonReader.Options.of("aGT", "mIP", "mME", "mIGTM", "gTRs")

  private val ageGroupTypeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "ageGroupType")

  private val maxIapPriceAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "maxIapPrice")

  private val maxInGameTimeMinutesAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "maxInGameTimeMinutes")

  /**
   * The parameterized List<GameTimeRuleData> type makes each element go through Moshi's adapter
   * for GameTimeRuleData.
   */
  private val gameTimeRulesAdapter: JsonAdapter<List<GameTimeRuleData>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, GameTimeRuleData::class.java),
      emptySet(), "gameTimeRules")

  override fun fromJson(reader: JsonReader): AntiAddictionModeData {
    var ageGroupType: String? = null
    var maxIapPrice: Double? = null
    var maxMonthlyExpenditure: Double? = null
    var maxInGameTimeMinutes: Int? = null
    var gameTimeRules: List<GameTimeRuleData>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives -1 for a key not in options, and a repeated key overwrites the earlier
      // value.
      when (reader.selectName(options)) {
        0 -> ageGroupType = ageGroupTypeAdapter.fromJson(reader) ?: throw unexpectedNull("ageGroupType", "aGT", reader)
        1 -> maxIapPrice = maxIapPriceAdapter.fromJson(reader) ?: throw unexpectedNull("maxIapPrice", "mIP", reader)
        // Reuses the Double adapter of maxIapPrice, since both fields are plain Double.
        2 -> maxMonthlyExpenditure = maxIapPriceAdapter.fromJson(reader) ?: throw unexpectedNull("maxMonthlyExpenditure", "mME", reader)
        3 -> maxInGameTimeMinutes = maxInGameTimeMinutesAdapter.fromJson(reader) ?: throw unexpectedNull("maxInGameTimeMinutes", "mIGTM", reader)
        4 -> gameTimeRules = gameTimeRulesAdapter.fromJson(reader) ?: throw unexpectedNull("gameTimeRules", "gTRs", reader)
        -1 -> {
          // The unmatched name and its whole value, even a nested object or array, are consumed so
          // that extra fields do not break parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared is reported by missingProperty with both the Kotlin name and the
    // JSON key, which separates it from the unexpectedNull error for an explicit null.
    return AntiAddictionModeData(
        ageGroupType = ageGroupType ?: throw missingProperty("ageGroupType", "aGT", reader),
        maxIapPrice = maxIapPrice ?: throw missingProperty("maxIapPrice", "mIP", reader),
        maxMonthlyExpenditure = maxMonthlyExpenditure ?: throw missingProperty("maxMonthlyExpenditure", "mME", reader),
        maxInGameTimeMinutes = maxInGameTimeMinutes ?: throw missingProperty("maxInGameTimeMinutes", "mIGTM", reader),
        gameTimeRules = gameTimeRules ?: throw missingProperty("gameTimeRules", "gTRs", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AntiAddictionModeData?) {
    // A null value throws here instead of being written as JSON null.
    val value_ = Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")!!
    writer.beginObject()
    writer.name("aGT")
    ageGroupTypeAdapter.toJson(writer, value_.ageGroupType)
    writer.name("mIP")
    maxIapPriceAdapter.toJson(writer, value_.maxIapPrice)
    writer.name("mME")
    maxIapPriceAdapter.toJson(writer, value_.maxMonthlyExpenditure)
    writer.name("mIGTM")
    maxInGameTimeMinutesAdapter.toJson(writer, value_.maxInGameTimeMinutes)
    writer.name("gTRs")
    gameTimeRulesAdapter.toJson(writer, value_.gameTimeRules)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(AntiAddictionModeData)"
}
