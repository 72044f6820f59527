package billing

import analytics.Analytics
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult

/**
 * Tracks a developer error reported by the billing library.
 */
fun Analytics.reportDeveloperError(trigger: String, billingResult: BillingResult) {
    // Only developer errors are tracked; any other response code, success included, is ignored.
    if (billingResult.responseCode == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
        logEvent(DeveloperErrorEvent(trigger, billingResult.debugMessage))
    }
}
