/*
 * Runs on every Bugsnag event before delivery. It notifies the session when the error is
 * unhandled, adds country code and app store id metadata, and strips breadcrumbs with empty
 * messages.
 */
package app.errorreporting

import com.bugsnag.android.Event
import com.bugsnag.android.OnErrorCallback
import kotlinx.coroutines.runBlocking
import java.util.Locale

class BugsnagOnErrorCallback(
    private val reporter: BugsnagErrorReporting
) : OnErrorCallback {

    override fun onError(event: Event): Boolean {
        if (event.isUnhandled) {
            reporter.reportingContext?.session?.onUnhandledError()
        }
        // runBlocking holds the reporting thread until the features lookup returns. A null or
        // blank code falls back to the default locale's country.
        val countryCode = runBlocking {
            reporter.reportingContext?.config?.getFeatures()?.clientCountryCode?.takeIf { it.isNotBlank() }
        } ?: Locale.getDefault().country
        val appStoreId = reporter.reportingContext?.settings?.appStoreGroup
        event.addMetadata("O7", "countryCode", countryCode)
        event.addMetadata("O7", "appStoreId", appStoreId)
        // The loop runs over a copy so that removing entries from event.breadcrumbs does not
        // disturb the iteration.
        val breadcrumbsList = event.breadcrumbs.toList()
        breadcrumbsList.forEach {
            if (it.message.isEmpty()) {
                event.breadcrumbs.remove(it)
            }
        }
        return true // Continue with sending the error to Bugsnag
    }
}
