/*
 * Converts PurchaseVerificationDataImpl to and from a JSON object keyed "iV" and "pP". fromJson
 * reads keys in any order and uses a bit mask to note whether "pP" appeared. It then builds the
 * object with either the plain constructor or a reflective default-arguments constructor, which is
 * cached in constructorRef. toJson always writes both keys.
 */
package com.ixtenix.felis.billing.core.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class PurchaseVerificationDataImplJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PurchaseVerificationDataImpl>() {
  /**
   * The order of the names sets the indices that selectName returns: 0 for "iV", 1 for "pP" and -1
   * for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("iV", "pP")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
      Boolean::class.javaPrimitiveType, emptySet(), "isValid")

  private val purchasePriceImplAdapter: JsonAdapter<PurchasePriceImpl?> =
      moshi.adapter(PurchasePriceImpl::class.java, emptySet(), "purchasePrice")

  @Volatile
  private var constructorRef: Constructor<PurchaseVerificationDataImpl>? = null

  override fun toString(): String = "GeneratedJsonAdapter(PurchaseVerificationDataImpl)"

  override fun fromJson(reader: JsonReader): PurchaseVerificationDataImpl {
    var isValid: Boolean? = null
    var purchasePrice: PurchasePriceImpl? = null
    // Cleared bits mark optional properties that were present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> isValid = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isValid",
            "iV", reader)
        1 -> {
          purchasePrice = purchasePriceImplAdapter.fromJson(reader)
          // Clearing bit 1 of -1 (all bits set) leaves -3, which records that "pP" was present,
          // even when its value is a JSON null.
          mask0 = mask0 and (1 shl 1).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // When "pP" was read, every argument is known. Otherwise mask0 stays -1 with bit 1 still set,
    // so the default-arguments constructor substitutes the declared default null for
    // purchasePrice.
    if (mask0 == -3) {
      return PurchaseVerificationDataImpl(
          isValid = isValid ?: throw Util.missingProperty("isValid", "iV", reader),
          purchasePrice = purchasePrice
      )
    } else {
      // Missing optional properties are filled in by the default-arguments constructor.
      val localConstructor: Constructor<PurchaseVerificationDataImpl> = this.constructorRef
          ?: PurchaseVerificationDataImpl::class.java.getDeclaredConstructor(
              Boolean::class.javaPrimitiveType, PurchasePriceImpl::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { this.constructorRef = it }
      // The arguments are the two values, the mask telling which ones to default, and null for the
      // marker parameter; a missing "iV" still throws before the call is made.
      return localConstructor.newInstance(
          isValid ?: throw Util.missingProperty("isValid", "iV", reader),
          purchasePrice,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PurchaseVerificationDataImpl?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("iV")
    booleanAdapter.toJson(writer, value_.isValid)
    writer.name("pP")
    purchasePriceImplAdapter.toJson(writer, value_.purchasePrice)
    writer.endObject()
  }
}
