/*
 * Returns true only when the ads config exists and lists groupName as active; a missing config
 * gives false.
 */
package app.analytics2

import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsTracker

suspend fun O7AnalyticsTracker.isGroupActive(groupName: String): Boolean =
    (config.getAdsConfig()?.activeGroups?.contains(groupName)) == true
