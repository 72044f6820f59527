/*
 * Carries a SKU details query's BillingResult and a nullable details list.
 */
package app.billing.result

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails

data class SkuDetailsResult(
    val billingResult: BillingResult,
    val skuDetailsList: List<SkuDetails>?
)
