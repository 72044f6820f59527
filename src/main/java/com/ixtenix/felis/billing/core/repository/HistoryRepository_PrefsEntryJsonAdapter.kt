/*
 * Converts HistoryRepository.PrefsEntry to and from a JSON object in which "iap" holds the product
 * details and "p" holds the purchase, each handled by an adapter obtained from Moshi. Both keys
 * are required on read and both are always written; unknown keys are skipped.
 */
package com.ixtenix.felis.billing.core.repository

import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HistoryRepository_PrefsEntryJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HistoryRepository.PrefsEntry>() {
  private val options: JsonReader.Options = JsonReader.Options.of("iap", "p")

  private val inAppProductDetailsAdapter: JsonAdapter<InAppProductDetails> =
      moshi.adapter(InAppProductDetails::class.java, emptySet(), "product")

  private val purchaseAdapter: JsonAdapter<Purchase> = moshi.adapter(Purchase::class.java,
      emptySet(), "purchase")

  override fun toString(): String = "GeneratedJsonAdapter(HistoryRepository.PrefsEntry)"

  override fun fromJson(reader: JsonReader): HistoryRepository.PrefsEntry {
    var product: InAppProductDetails? = null
    var purchase: Purchase? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for either key fails at once with unexpectedNull, rather than
        // waiting for the final check.
        0 -> product = inAppProductDetailsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("product",
            "iap", reader)
        1 -> purchase = purchaseAdapter.fromJson(reader) ?: throw Util.unexpectedNull("purchase", "p"
            , reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name keeps the reader positioned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key missing from the object leaves its variable null, which throws missingProperty naming
    // both the property and its JSON key.
    return HistoryRepository.PrefsEntry(
        product = product ?: throw Util.missingProperty("product", "iap", reader),
        purchase = purchase ?: throw Util.missingProperty("purchase", "p", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: HistoryRepository.PrefsEntry?) {
    // Null entries are rejected; callers that need to write nulls must wrap the adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("iap")
    inAppProductDetailsAdapter.toJson(writer, value_.product)
    writer.name("p")
    purchaseAdapter.toJson(writer, value_.purchase)
    writer.endObject()
  }
}
