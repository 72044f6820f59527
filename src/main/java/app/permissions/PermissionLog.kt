/*
 * Holds one shared SLF4J marker named Permissions for tagging permission log lines.
 */
package app.permissions

import org.slf4j.Marker
import org.slf4j.MarkerFactory

internal object PermissionLog {
    val marker: Marker = MarkerFactory.getMarker("Permissions")
}
