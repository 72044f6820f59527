package app.countrymanager

import analytics2.AnalyticsEvent

/**
 * Sent when the user selects a country code override.
 */
class CountryChangeEvent(country: String): AnalyticsEvent(
    groupId = "settings",
    eventId = "country-select",
    param1 = country,
)
