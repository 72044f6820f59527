/*
 * Reads and writes product details as a JSON object whose keys match the Kotlin property names.
 * `fromJson` gathers values into nullable locals while skipping unknown keys. It then builds the
 * object once the whole object has been consumed, and fails if `id`, `type` or `formattedPrice` is
 * missing. `toJson` writes all seven keys in a fixed order, so its output can be read back by
 * `fromJson`.
 */
package com.ixtenix.felis.billing.core.domain

import com.ixtenix.felis.billing.api.InAppProduct.InAppProductType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

internal class InAppProductDetailsJsonAdapter(moshi: Moshi) :
    JsonAdapter<InAppProductDetails>() {

    /**
     * The index of each name is what `selectName` returns, and it must match the `when` branches
     * in `fromJson`.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "type", "formattedPrice", "price", "formattedIntroductoryPrice", "introductoryPrice",
        "currencyId"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val typeAdapter: JsonAdapter<InAppProductType> =
        moshi.adapter(InAppProductType::class.java, emptySet(), "type")

    /**
     * The boxed `Double` type lets JSON null come back as null instead of failing, which both
     * price fields rely on.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "price")

    /**
     * This is the same `String` lookup as `stringAdapter`. It is typed nullable so that
     * `formattedIntroductoryPrice` and `currencyId` accept null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "formattedIntroductoryPrice")

    override fun fromJson(reader: JsonReader): InAppProductDetails {
        reader.beginObject()
        var id: String? = null
        var type: InAppProductType? = null
        var formattedPrice: String? = null
        var price: Double? = null
        var formattedIntroductoryPrice: String? = null
        var introductoryPrice: Double? = null
        var currencyId: String? = null

        while (reader.hasNext()) {
            // Unknown keys are skipped. If a key repeats, its last value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // Explicit null on a required key throws `unexpectedNull`, while an absent
                // required key throws `missingProperty` after the object is closed.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id",
                    "id",
                    reader
                )
                1 -> type = typeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                2 -> formattedPrice = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("formattedPrice", "formattedPrice", reader)
                // Optional fields default to null when absent. No `Double` value is range-checked,
                // so negative or NaN-like values pass through unchanged.
                3 -> price = nullableDoubleAdapter.fromJson(reader)
                4 -> formattedIntroductoryPrice = nullableStringAdapter.fromJson(reader)
                5 -> introductoryPrice = nullableDoubleAdapter.fromJson(reader)
                6 -> currencyId = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return InAppProductDetails(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            formattedPrice = formattedPrice
                ?: throw Util.missingProperty("formattedPrice", "formattedPrice", reader),
            price = price,
            formattedIntroductoryPrice = formattedIntroductoryPrice,
            introductoryPrice = introductoryPrice,
            currencyId = currencyId,
        )
    }

    override fun toJson(writer: JsonWriter, value_: InAppProductDetails?) {
        // Null input throws; writing a nullable value needs the `nullSafe()` wrapper.
        val local = value_ ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        // Null optional fields are still passed to their adapters, so the output shape does not
        // depend on which prices are set.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, local.id)

        writer.name("type")
        typeAdapter.toJson(writer, local.type)

        writer.name("formattedPrice")
        stringAdapter.toJson(writer, local.formattedPrice)

        writer.name("price")
        nullableDoubleAdapter.toJson(writer, local.price)

        writer.name("formattedIntroductoryPrice")
        nullableStringAdapter.toJson(writer, local.formattedIntroductoryPrice)

        writer.name("introductoryPrice")
        nullableDoubleAdapter.toJson(writer, local.introductoryPrice)

        writer.name("currencyId")
        nullableStringAdapter.toJson(writer, local.currencyId)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(InAppProductDetails)"
    }
}
