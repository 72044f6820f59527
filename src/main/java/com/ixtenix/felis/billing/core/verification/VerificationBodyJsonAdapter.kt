/*
 * Reads and writes VerificationBody as a flat JSON object through four delegate adapters that
 * Moshi supplies once, in the constructor. fromJson streams the keys into nullable locals and
 * builds the object only after endObject, so the checks for absent required keys run once
 * everything has been read. toJson writes all twelve keys in one fixed order.
 */
package com.ixtenix.felis.billing.core.verification

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

public class VerificationBodyJsonAdapter(moshi: Moshi) : JsonAdapter<VerificationBody>() {
  /**
   * Each name's position is the index selectName returns, so the when branches in fromJson rely on
   * this order; moving or adding a key means renumbering them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("appId", "pP", "timestamp", "id",
      "productId", "subscriptionId", "price", "fP", "currency", "mCC", "pS", "rFH")

  /**
   * Shared by appId, purchaseToken and productId; booleanAdapter is likewise shared by pP and rFH.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "appId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "promotionalPurchase")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "timestamp")

  /**
   * Serves the six optional strings, whose results are stored unchecked, unlike the required
   * fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "subscriptionId")

  override fun fromJson(reader: JsonReader): VerificationBody {
    var appId: String? = null
    var promotionalPurchase: Boolean? = null
    var timestamp: Long? = null
    var purchaseToken: String? = null
    var productId: String? = null
    var subscriptionId: String? = null
    var price: String? = null
    var formattedPrice: String? = null
    var currency: String? = null
    var marketplaceCountryCode: String? = null
    var purchaseState: String? = null
    var restoredFromHistory: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Example: {"appId":"a","pP":false,"timestamp":5,"id":"t","productId":"p","rFH":true,"x":1}
      // fills the six required locals, sends "x" to the -1 branch and leaves the six optional
      // strings null; a repeated key simply overwrites the earlier value.
      when (reader.selectName(options)) {
        // A JSON null for a required field fails here at once, with unexpectedNull naming both the
        // property and the JSON key.
        0 -> appId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("appId", "appId",
            reader)
        1 -> promotionalPurchase = booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
            "promotionalPurchase", "pP", reader)
        2 -> timestamp = longAdapter.fromJson(reader) ?: throw unexpectedNull("timestamp",
            "timestamp", reader)
        3 -> purchaseToken = stringAdapter.fromJson(reader) ?: throw unexpectedNull("purchaseToken",
            "id", reader)
        4 -> productId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("productId",
            "productId", reader)
        5 -> subscriptionId = nullableStringAdapter.fromJson(reader)
        6 -> price = nullableStringAdapter.fromJson(reader)
        7 -> formattedPrice = nullableStringAdapter.fromJson(reader)
        8 -> currency = nullableStringAdapter.fromJson(reader)
        9 -> marketplaceCountryCode = nullableStringAdapter.fromJson(reader)
        10 -> purchaseState = nullableStringAdapter.fromJson(reader)
        11 -> restoredFromHistory = booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
            "restoredFromHistory", "rFH", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping only the name would leave its value as the next token and break the following
          // selectName.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required keys that never appeared are reported by missingProperty here; optional fields keep
    // what was read or stay null.
    return VerificationBody(
        appId = appId ?: throw missingProperty("appId", "appId", reader),
        promotionalPurchase = promotionalPurchase ?: throw missingProperty("promotionalPurchase",
            "pP", reader),
        timestamp = timestamp ?: throw missingProperty("timestamp", "timestamp", reader),
        purchaseToken = purchaseToken ?: throw missingProperty("purchaseToken", "id", reader),
        productId = productId ?: throw missingProperty("productId", "productId", reader),
        subscriptionId = subscriptionId,
        price = price,
        formattedPrice = formattedPrice,
        currency = currency,
        marketplaceCountryCode = marketplaceCountryCode,
        purchaseState = purchaseState,
        restoredFromHistory = restoredFromHistory ?: throw missingProperty("restoredFromHistory",
            "rFH", reader)
    )
  }

  /**
   * value must not be null; null optional fields are still passed to the writer, whose
   * serializeNulls setting decides whether those entries appear.
   */
  override fun toJson(writer: JsonWriter, value: VerificationBody?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("appId")
    stringAdapter.toJson(writer, value.appId)
    writer.name("pP")
    booleanAdapter.toJson(writer, value.promotionalPurchase)
    writer.name("timestamp")
    longAdapter.toJson(writer, value.timestamp)
    writer.name("id")
    stringAdapter.toJson(writer, value.purchaseToken)
    writer.name("productId")
    stringAdapter.toJson(writer, value.productId)
    writer.name("subscriptionId")
    nullableStringAdapter.toJson(writer, value.subscriptionId)
    writer.name("price")
    nullableStringAdapter.toJson(writer, value.price)
    writer.name("fP")
    nullableStringAdapter.toJson(writer, value.formattedPrice)
    writer.name("currency")
    nullableStringAdapter.toJson(writer, value.currency)
    writer.name("mCC")
    nullableStringAdapter.toJson(writer, value.marketplaceCountryCode)
    writer.name("pS")
    nullableStringAdapter.toJson(writer, value.purchaseState)
    writer.name("rFH")
    booleanAdapter.toJson(writer, value.restoredFromHistory)
    writer.endObject()
  }

  /**
   * 38 is the exact result length: 21 for the prefix, 16 for the class name, 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("VerificationBody").append(')') }
}
