package app.analytics2

/**
 * False when the ads config is missing or has no active groups.
 */
suspend fun O7AnalyticsTracker.isGroupActive(groupName: String): Boolean =
    (config.getAdsConfig()?.activeGroups?.contains(groupName)) == true
