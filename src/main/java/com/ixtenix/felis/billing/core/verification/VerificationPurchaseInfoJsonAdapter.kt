/*
 * Converts VerificationPurchaseInfo to and from a two-key JSON object, using one Double adapter
 * for both amounts. Reading fills nullable locals, skips unknown keys and builds the object after
 * endObject, failing if either key is absent or null.
 */
package com.ixtenix.felis.billing.core.verification

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

public class VerificationPurchaseInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<VerificationPurchaseInfo>() {
  /**
   * Index 0 maps to mSIRA and index 1 to mSIAAs in fromJson; keep this order in step with the when
   * branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mSIRA", "mSIAAs")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      emptySet(), "moneySpentInRequestedApp")

  override fun fromJson(reader: JsonReader): VerificationPurchaseInfo {
    var moneySpentInRequestedApp: Double? = null
    var moneySpentInAllApps: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> moneySpentInRequestedApp = doubleAdapter.fromJson(reader) ?: throw unexpectedNull(
            "moneySpentInRequestedApp", "mSIRA", reader)
        1 -> moneySpentInAllApps = doubleAdapter.fromJson(reader) ?: throw unexpectedNull(
            "moneySpentInAllApps", "mSIAAs", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"mSIRA":1.5} is read without error up to this point, then fails on the missing
    // mSIAAs, so no partial object is returned.
    return VerificationPurchaseInfo(
        moneySpentInRequestedApp = moneySpentInRequestedApp ?: throw
            missingProperty("moneySpentInRequestedApp", "mSIRA", reader),
        moneySpentInAllApps = moneySpentInAllApps ?: throw missingProperty("moneySpentInAllApps",
            "mSIAAs", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: VerificationPurchaseInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mSIRA")
    doubleAdapter.toJson(writer, value.moneySpentInRequestedApp)
    writer.name("mSIAAs")
    doubleAdapter.toJson(writer, value.moneySpentInAllApps)
    writer.endObject()
  }

  /**
   * 46 is the exact result length: 21 for the prefix, 24 for the class name, 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("VerificationPurchaseInfo").append(')') }
}
