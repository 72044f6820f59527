package com.ixtenix.felis.billing.core.database

import com.ixtenix.felis.billing.core.domain.PurchaseVerificationDataImpl
import gj.q_2
import gj.t_2
import app.billing.verification.ProcessorState
import app.billing.verification.VerificationState

/**
 * Serialized names match the table's column codes, so the same short keys are used in JSON and
 * SQL.
 */
@t_2(generateAdapter = true)
public data class Purchase(
    @q_2(name = "id")
    val id: Long = 0L,
    @q_2(name = "pId")
    val productId: String,
    @q_2(name = "tId")
    val transactionId: String?,
    @q_2(name = "t")
    val token: String,
    @q_2(name = "p")
    val payload: String?,
    @q_2(name = "prS")
    val processorState: ProcessorState,
    @q_2(name = "vS")
    val verificationState: VerificationState,
    @q_2(name = "vD")
    val verificationData: PurchaseVerificationDataImpl?,
    @q_2(name = "iP")
    val isPromotional: Boolean,
    @q_2(name = "c")
    val custom: String?
) {
    public companion object
}
