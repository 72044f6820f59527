/*
 * Reads and writes VerificationData by handing the nested "pI" and "r" objects to their own
 * adapters, which Moshi supplies at construction. fromJson keeps the latest value seen for each
 * key and checks for the required "pI" only after the object closes.
 */
package com.ixtenix.felis.billing.core.verification

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

public class VerificationDataJsonAdapter(moshi: Moshi) : JsonAdapter<VerificationData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("pI", "r")

  private val purchaseInfoAdapter: JsonAdapter<VerificationPurchaseInfo> =
      moshi.adapter(VerificationPurchaseInfo::class.java, emptySet(), "purchaseInfo")

  private val receiptAdapter: JsonAdapter<VerificationReceipt?> =
      moshi.adapter(VerificationReceipt::class.java, emptySet(), "receipt")

  override fun fromJson(reader: JsonReader): VerificationData {
    var purchaseInfo: VerificationPurchaseInfo? = null
    var receipt: VerificationReceipt? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null "pI" value fails immediately; a missing "pI" fails later, when the object is
        // built.
        0 -> purchaseInfo = purchaseInfoAdapter.fromJson(reader) ?: throw unexpectedNull(
            "purchaseInfo", "pI", reader)
        // No null check here: receipt keeps whatever receiptAdapter returns, so a null or an
        // absent "r" both yield a null receipt.
        1 -> receipt = receiptAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return VerificationData(
        purchaseInfo = purchaseInfo ?: throw missingProperty("purchaseInfo", "pI", reader),
        receipt = receipt
    )
  }

  override fun toJson(writer: JsonWriter, value: VerificationData?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pI")
    purchaseInfoAdapter.toJson(writer, value.purchaseInfo)
    writer.name("r")
    // The receipt is passed on even when null; the writer decides whether the "r" entry appears.
    receiptAdapter.toJson(writer, value.receipt)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("VerificationData").append(')') }
}
