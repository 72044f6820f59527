/*
 * Holds the slf4j marker that tags display obstruction log lines.
 */
package obstructions

import org.slf4j.MarkerFactory

object ObstructionMarkers {
    val displayObstructionsMarker = MarkerFactory.getMarker("DisplayObstructions")
}
