/*
 * Shared SLF4J marker named Navigation, reachable as a field or a property.
 */
package navigation

import org.slf4j.Marker
import org.slf4j.MarkerFactory

object NavigationMarkers {

    @JvmField
    val values: Marker =
        MarkerFactory.getMarker("Navigation")

    val marker: Marker get() = values
}
