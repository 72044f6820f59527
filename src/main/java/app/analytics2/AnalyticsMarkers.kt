/*
 * Provides one shared SLF4J marker, named O7Analytics, for tagging log output.
 */
package app.analytics2

import org.slf4j.Marker
import org.slf4j.MarkerFactory

object AnalyticsMarkers {
    val ANALYTICS_MARKER: Marker = MarkerFactory.getMarker("O7Analytics")
}
