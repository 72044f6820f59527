/*
 * Holds one shared slf4j marker for tagging init provider log entries.
 */
package felis.services

import org.slf4j.Marker
import org.slf4j.MarkerFactory

object InitProviderLog {
    @JvmField
    val marker: Marker = MarkerFactory.getMarker("FelisInitProvider")
}
