/*
 * Reads the locator's analytics on every call; JvmStatic serves Java callers.
 */
package tracking

import analytics.Analytics
import felis.services.ServiceLocator

/** The app's analytics, for the activity graph. */
object AnalyticsLocator {
    @JvmStatic
    fun get(): Analytics = ServiceLocator.analytics
}
