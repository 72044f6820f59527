/*
 * A null id adds nothing; any other value is added as it is, whatever its type.
 */
package analytics

import app.logging.AppLogger

/**
 * Observer body for the config's reporting id: puts it into the error reports' "O7" section.
 */
object ReportingIdHandler : (Any?) -> Unit {
    override fun invoke(reportingId: Any?) {
        if (reportingId != null) {
            AppLogger.addMetadata("O7", "reportingId", reportingId)
        }
    }
}
