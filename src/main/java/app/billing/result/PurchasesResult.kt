/*
 * Carries a BillingResult with a purchase list that is never null.
 */
package app.billing.result

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

data class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)
