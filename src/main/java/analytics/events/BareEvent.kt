/*
 * Declares an analytics event with an empty name and null parameters.
 */
package analytics.events

class BareEvent protected constructor() : AnalyticsEvent("", null)
