/*
 * Holds one shared slf4j marker for tagging reboot receiver log entries.
 */
package felis.services

import org.slf4j.Marker
import org.slf4j.MarkerFactory

object RebootReceiverLog {
    @JvmField
    val marker: Marker = MarkerFactory.getMarker("FelisRebootReceiver")
}
