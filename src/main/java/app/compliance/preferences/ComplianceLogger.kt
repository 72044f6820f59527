package app.compliance.preferences

import app.logging.AppLogger
import app.runtime.LoggerHolder
import org.slf4j.MarkerFactory

/**
 * Sends each compliance message to two sinks: a debug log under the "Compliance" marker and the
 * app logger tagged "Compliance".
 */
internal object ComplianceLogger {
internal val complianceMarker = MarkerFactory.getMarker("Compliance")

internal fun logCompliance(message: String) {
    LoggerHolder.getLogger().debug(complianceMarker, message)
    AppLogger.logTagged("Compliance", message)
}
}
