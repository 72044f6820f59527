/*
 * Pairs a consume's BillingResult with its possibly null purchase token.
 */
package app.billing.result

import com.android.billingclient.api.BillingResult

data class ConsumeResult(val billingResult: BillingResult, val purchaseToken: String?)
