package app.billing.result

/**
 * The details may be null; check billingResult before using them.
 */
data class CreateAlternativeBillingOnlyReportingDetailsResult(
    val billingResult: BillingResult,
    val alternativeBillingOnlyReportingDetails: AlternativeBillingOnlyReportingDetails?
)
