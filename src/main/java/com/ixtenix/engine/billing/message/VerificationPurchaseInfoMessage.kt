/*
 * Two Double spend totals, nested under "pI" in verification messages.
 */
package com.ixtenix.engine.billing.message

import androidx.annotation.Keep

@Keep
data class VerificationPurchaseInfoMessage(
    val moneySpentInRequestedApp: Double,
    val moneySpentInAllApps: Double
)
