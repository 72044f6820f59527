/*
 * Holds the BillingResult of an alternative-billing-only reporting details request together with
 * the details, which may be null.
 */
package app.billing.result

import com.android.billingclient.api.AlternativeBillingOnlyReportingDetails
import com.android.billingclient.api.BillingResult

data class CreateAlternativeBillingOnlyReportingDetailsResult(
    val billingResult: BillingResult,
    val alternativeBillingOnlyReportingDetails: AlternativeBillingOnlyReportingDetails?
)
