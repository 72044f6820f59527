/*
 * Adds timing and analytics around a status request that subclasses supply. updateWithDelay tracks
 * a start event, then awaits requestStatus. On success it tracks a completion event with the
 * lowercased result name and returns true. On any exception it maps the failure to a ReportStatus,
 * tracks a state event and returns false. Subclasses also provide getSessionInfo. readJson lets
 * them parse response streams with the shared jsonParser.
 */
package app.compliance3

import app.core.JsonSerializer
import app.notification.ComplianceAnalyticsEvent
import app.compliance.state.RetryFailureReason
import app.compliance.state.RetryException
import app.provider2.LoggerHolder.logger
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import compliance.data.SubjectContext
import compliance3.ComplianceStateEvent
import compliance3.ReportStatus
import compliance3.SessionInfo
import compliance3.UpdateResult
import app.analytics3.Analytics
import org.slf4j.MarkerFactory
import ui.ComplianceEvent
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

abstract class BaseComplianceReporter(
    val analytics: Analytics,
    val sharedPreferencesDataProvider: SharedPreferencesDataProvider,
    val jsonParser: JsonSerializer
): StateUpdater {
    @Throws(IOException::class)
    abstract suspend fun requestStatus(
        subjectContext: SubjectContext
    ): UpdateResult

    /**
     * The delay is only logged and attached to events; this method never waits. It returns true
     * only when requestStatus finishes without throwing.
     */
    override suspend fun updateWithDelay(delay: Long, subjectContext: SubjectContext): Boolean {
        logger.debug(MarkerFactory.getMarker("Compliance"), "Sending compliance state call with delay $delay")
        val startTime = System.currentTimeMillis()
        analytics.track(ComplianceEvent(getSessionInfo(), sharedPreferencesDataProvider.getComplianceMode(), delay))
        // Stays OTHER for any exception that is not a RetryException.
        var status: ReportStatus = ReportStatus.OTHER
        try {
            val stateResult  = requestStatus(subjectContext)
            logger.debug(MarkerFactory.getMarker("Compliance"), "Fetched compliance state call with delay $delay")
            val duration = System.currentTimeMillis() - startTime
            analytics.track(ComplianceAnalyticsEvent(duration, getSessionInfo(), sharedPreferencesDataProvider.getComplianceMode(), delay, stateResult.name.lowercase()))
            return true
        } catch (e: RetryException) {
            logger.debug(MarkerFactory.getMarker("Compliance"), "Update state error ${e.message}")
            // For example, MAX_RETRIES is reported as TIMEOUT, and any unlisted reason becomes
            // OTHER.
            status = when(e.status) {
                RetryFailureReason.ERROR_STATUS_CODE -> ReportStatus.SERVER_ERROR
                RetryFailureReason.MAX_RETRIES -> ReportStatus.TIMEOUT
                else -> ReportStatus.OTHER
            }
        } catch (e: Exception) {
            // Non-retry failures, including IOException from requestStatus, are only logged and
            // keep the OTHER status.
            logger.debug(MarkerFactory.getMarker("Compliance"), "Update state error ${e.message}")
        }
        //send report stats
        val duration = System.currentTimeMillis() - startTime
        // The duration covers the failed attempt measured from startTime.
        analytics.track(ComplianceStateEvent(duration, getSessionInfo(), sharedPreferencesDataProvider.getComplianceMode(), delay, status))
        return false
    }

    abstract fun getSessionInfo(): SessionInfo

    @Throws(IOException::class)
    fun <T> InputStream.readJson(clazz: Class<T>): T? {
        val outputStream = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        var length: Int
        // Copies the stream in 1024-byte chunks until read returns -1. The stream is not closed
        // here, so the caller stays responsible for it.
        while (this.read(buffer).also { length = it } != -1) {
            outputStream.write(buffer, 0, length)
        }
        // Decoding after all bytes are collected keeps multibyte UTF-8 characters that are split
        // across chunks intact.
        val jsonText = outputStream.toString("UTF-8")
        return jsonParser.fromJson(clazz, jsonText)
    }
}
