/*
 * Defines the base analytics event, carrying a name and optional parameter map.
 */
package analytics.events

open class AnalyticsEvent(val name: String, val params: Map<String, Any>?)
