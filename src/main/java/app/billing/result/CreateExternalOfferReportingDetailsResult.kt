package app.billing.result

/**
 * The details may be null; check billingResult before using them.
 */
data class CreateExternalOfferReportingDetailsResult(
    val billingResult: BillingResult,
    val externalOfferReportingDetails: ExternalOfferReportingDetails?
)
