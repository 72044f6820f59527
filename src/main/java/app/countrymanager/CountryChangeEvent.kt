package app.countrymanager

import analytics2.AnalyticsEvent

/**
 * Sent when the user selects a country code override.
 */
class CountryChangeEvent(country: String): AnalyticsEvent(
    category = "settings",
    action = "country-select",
    label = country,
    nonInteraction = true,
)
