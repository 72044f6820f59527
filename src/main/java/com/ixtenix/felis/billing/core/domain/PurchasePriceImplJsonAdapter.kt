/*
 * Converts a price object to and from JSON with the keys `p` and `cI`. Both values are required.
 * Explicit null fails with `unexpectedNull`, an absent key fails with `missingProperty`, and
 * unknown keys are skipped. `toJson` always writes both keys in the order of `options`.
 */
package com.ixtenix.felis.billing.core.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

internal class PurchasePriceImplJsonAdapter(moshi: Moshi) : JsonAdapter<PurchasePriceImpl>() {
    /**
     * Index 0 is `p` and index 1 is `cI`, matching the `when` branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("p", "cI")

    /**
     * The primitive `double` adapter is used because `price` is non-null. Null input is caught in
     * `fromJson` by `unexpectedNull`.
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.javaPrimitiveType!!, emptySet(), "price")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "currencyId")

    override fun fromJson(reader: JsonReader): PurchasePriceImpl {
        reader.beginObject()
        var price: Double? = null
        var currencyId: String? = null

        // When a key repeats, the last value read is kept.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> price = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("price", "p", reader)
                1 -> currencyId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("currencyId", "cI", reader)
            }
        }
        reader.endObject()
        // The missing-key checks run only after `endObject`, so an error here refers to a fully
        // read object.
        return PurchasePriceImpl(
            price = price ?: throw Util.missingProperty("price", "p", reader),
            currencyId = currencyId ?: throw Util.missingProperty("currencyId", "cI", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: PurchasePriceImpl?) {
        // Null input is rejected; writing a nullable value needs the adapter wrapped with
        // `nullSafe()`.
        val local = value_ ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        writer.beginObject()
        writer.name("p")
        doubleAdapter.toJson(writer, local.price)
        writer.name("cI")
        stringAdapter.toJson(writer, local.currencyId)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(PurchasePriceImpl)"
    }
}
