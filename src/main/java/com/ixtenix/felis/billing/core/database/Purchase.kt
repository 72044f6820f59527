/*
 * Describes one stored purchase with its product, token, payload, processing and verification
 * states, promotional flag and custom string, and can be serialized to JSON.
 */
package com.ixtenix.felis.billing.core.database

import com.ixtenix.felis.billing.core.domain.PurchaseVerificationDataImpl
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.billing.verification.ProcessorState
import app.billing.verification.VerificationState

/**
 * Moshi generates the adapter; each property's JSON key is the short name in its Json annotation,
 * and id defaults to 0L.
 */
@JsonClass(generateAdapter = true)
public data class Purchase(
    @Json(name = "id")
    val id: Long = 0L,
    @Json(name = "pId")
    val productId: String,
    @Json(name = "tId")
    val transactionId: String?,
    @Json(name = "t")
    val token: String,
    @Json(name = "p")
    val payload: String?,
    @Json(name = "prS")
    val processorState: ProcessorState,
    @Json(name = "vS")
    val verificationState: VerificationState,
    @Json(name = "vD")
    val verificationData: PurchaseVerificationDataImpl?,
    @Json(name = "iP")
    val isPromotional: Boolean,
    @Json(name = "c")
    val custom: String?
) {
    public companion object
}
