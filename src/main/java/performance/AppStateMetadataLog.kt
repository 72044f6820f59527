/*
 * Holds the slf4j marker that tags app-state metadata log lines.
 */
package performance

import org.slf4j.MarkerFactory

object AppStateMetadataLog {
    val marker = MarkerFactory.getMarker("AppStateMetadata")
}
