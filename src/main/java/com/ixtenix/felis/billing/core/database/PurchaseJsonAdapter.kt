/*
 * Converts a purchase record to and from a JSON object with short keys, and back again. Reading
 * collects each known key into a local variable and skips unknown keys. A value in `mask0` records
 * whether `id` was present. If `id` was read, the object is built with a normal constructor call.
 * Otherwise a reflective constructor that fills in declared defaults is used, and it is cached in
 * `constructorRef`. Writing always emits all ten keys in one fixed order, so any output of
 * `toJson` carries an `id` and takes the direct path when read back.
 */
package com.ixtenix.felis.billing.core.database

import com.ixtenix.felis.billing.core.domain.PurchaseVerificationDataImpl
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor
import app.billing.verification.ProcessorState
import app.billing.verification.VerificationState

/**
 * JSON adapter for converting [Purchase] to/from JSON.
 */
class PurchaseJsonAdapter(moshi: Moshi) : JsonAdapter<Purchase>() {
    /**
     * Caches the reflective default-arguments constructor after its first lookup. Two threads may
     * each look it up at once; either result is stored, and both are used the same way.
     */
    @Volatile
    private var constructorRef: Constructor<Purchase>? = null

    /**
     * The position of each key here is the index `selectName` returns, so the `when` branches in
     * `fromJson` depend on this order. Reordering or inserting a key would send values to the
     * wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "pId", "tId", "t", "p", "prS", "vS", "vD", "iP", "c")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "productId")

    /**
     * This asks for the same `String` adapter as `stringAdapter`. Only the Kotlin nullability
     * differs, so JSON null is accepted for `tId`, `p` and `c` without raising an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "transactionId")

    private val processorStateAdapter: JsonAdapter<ProcessorState> =
        moshi.adapter(ProcessorState::class.java, emptySet(), "processorState")

    private val verificationStateAdapter: JsonAdapter<VerificationState> =
        moshi.adapter(VerificationState::class.java, emptySet(), "verificationState")

    private val verificationDataAdapter: JsonAdapter<PurchaseVerificationDataImpl?> =
        moshi.adapter(PurchaseVerificationDataImpl::class.java, emptySet(), "verificationData")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isPromotional")

    override fun fromJson(reader: JsonReader): Purchase {
        // `0L` is only a placeholder passed to the reflective constructor when `id` is absent; bit
        // 0 of `mask0` tells that constructor to use the declared default in its place.
        var id: Long? = 0L
        // Each cleared bit marks a defaulted parameter whose value was read
        var mask0 = -1
        var productId: String? = null
        var transactionId: String? = null
        var token: String? = null
        var payload: String? = null
        var processorState: ProcessorState? = null
        var verificationState: VerificationState? = null
        var verificationData: PurchaseVerificationDataImpl? = null
        var isPromotional: Boolean? = null
        var custom: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys have both name and value skipped, so extra fields in stored
                    // JSON are ignored rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a required key fails here, naming both the Kotlin
                    // property and the JSON key. A key that never appears fails later with
                    // `missingProperty`. A repeated key keeps its last value.
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    // Clearing bit 0 turns `-1` (all bits set) into `0xfffffffe`, recording that
                    // `id` was read.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> productId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("productId", "pId", reader)
                // Nullable fields simply keep whatever was read, including null, and stay null if
                // their key is absent.
                2 -> transactionId = nullableStringAdapter.fromJson(reader)
                3 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "t", reader)
                4 -> payload = nullableStringAdapter.fromJson(reader)
                5 -> processorState = processorStateAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("processorState", "prS", reader)
                6 -> verificationState = verificationStateAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("verificationState", "vS", reader)
                7 -> verificationData = verificationDataAdapter.fromJson(reader)
                8 -> isPromotional = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isPromotional", "iP", reader)
                9 -> custom = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        // Example: input containing `"id": 5` leaves `mask0` at `0xfffffffe` and takes this
        // branch. Input without `"id"` leaves `mask0` at `-1` and falls through to the reflective
        // path.
        if (mask0 == 0xfffffffe.toInt()) {
            return Purchase(
                id = id as Long,
                productId = productId ?: throw Util.missingProperty("productId", "pId", reader),
                transactionId = transactionId,
                token = token ?: throw Util.missingProperty("token", "t", reader),
                payload = payload,
                processorState =
                    processorState ?: throw Util.missingProperty("processorState", "prS", reader),
                verificationState =
                    verificationState ?: throw Util.missingProperty("verificationState", "vS", reader),
                verificationData = verificationData,
                isPromotional = isPromotional ?: throw Util.missingProperty("isPromotional", "iP", reader),
                custom = custom,
            )
        }

        // The id was absent: call the default-arguments constructor so the declared default is used
        val localConstructor: Constructor<Purchase> = this.constructorRef
            ?: Purchase::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                ProcessorState::class.java,
                VerificationState::class.java,
                PurchaseVerificationDataImpl::class.java,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // Required fields are still checked before the call. `mask0`, still `-1`, sets bit 0 so
        // the declared default replaces the `0L` placeholder for `id`. The trailing `null` fills
        // the marker parameter that this constructor signature requires.
        return localConstructor.newInstance(
            id,
            productId ?: throw Util.missingProperty("productId", "pId", reader),
            transactionId,
            token ?: throw Util.missingProperty("token", "t", reader),
            payload,
            processorState ?: throw Util.missingProperty("processorState", "prS", reader),
            verificationState ?: throw Util.missingProperty("verificationState", "vS", reader),
            verificationData,
            isPromotional ?: throw Util.missingProperty("isPromotional", "iP", reader),
            custom,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: Purchase?) {
        // Null input is rejected rather than written as JSON null; callers that need null must
        // wrap the adapter with `nullSafe()`.
        val local = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        // The keys are written in the same order as `options`. Nullable fields are passed through
        // even when null, so their keys are written too.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, local.id)
        writer.name("pId")

        stringAdapter.toJson(writer, local.productId)
        writer.name("tId")
        nullableStringAdapter.toJson(writer, local.transactionId)
        writer.name("t")
        stringAdapter.toJson(writer, local.token)
        writer.name("p")
        nullableStringAdapter.toJson(writer, local.payload)
        writer.name("prS")
        processorStateAdapter.toJson(writer, local.processorState)
        writer.name("vS")
        verificationStateAdapter.toJson(writer, local.verificationState)
        writer.name("vD")
        verificationDataAdapter.toJson(writer, local.verificationData)
        writer.name("iP")
        booleanAdapter.toJson(writer, local.isPromotional)
        writer.name("c")

        nullableStringAdapter.toJson(writer, local.custom)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(Purchase)"
    }
}
