/*
 * Moshi adapter that reads and writes a VerificationReceipt as a JSON object with "currency" and
 * "price" fields. Each field's value is passed to an adapter obtained from the supplied Moshi.
 */
package com.ixtenix.felis.billing.core.verification

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.collections.emptySet

class VerificationReceiptJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VerificationReceipt>() {
    /**
     * The order of these names fixes the indices that selectName returns in fromJson: 0 is
     * currency and 1 is price.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("currency", "price")
    private val currencyAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "currency")
    private val priceAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "price")

    override fun fromJson(reader: JsonReader): VerificationReceipt {
        var currency: String? = null
        var price: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped together with their values. A key seen twice keeps its last
            // value, and a field absent from the JSON stays null.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> currency = currencyAdapter.fromJson(reader)
                1 -> price = priceAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return VerificationReceipt(currency, price)
    }

    override fun toJson(
        writer: JsonWriter,
        value: VerificationReceipt?,
    ) {
        // Null is rejected here, so writing a null receipt requires the nullSafe() wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("currency")
        currencyAdapter.toJson(writer, value.currency)
        writer.name("price")
        priceAdapter.toJson(writer, value.price)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(VerificationReceipt)"
}
