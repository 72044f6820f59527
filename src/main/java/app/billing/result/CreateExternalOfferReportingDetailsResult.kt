/*
 * Couples the BillingResult of an external offer reporting details request with the possibly null
 * details.
 */
package app.billing.result

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ExternalOfferReportingDetails

data class CreateExternalOfferReportingDetailsResult(
    val billingResult: BillingResult,
    val externalOfferReportingDetails: ExternalOfferReportingDetails?
)
