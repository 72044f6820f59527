/*
 * Reads a UID that another app returned through a content URI in an intent, for a given attempt
 * number. The URI in the intent data is opened read-only with the provider's content resolver, and
 * its whole text is read under withSharedLock. An exception, a null descriptor or an empty text
 * ends in null. Each of these cases is reported to the provider's analytics as a
 * FromOtherAppFailedEvent tagged "FileProvider".
 */
package app.uid

import android.content.Intent
import app.support.withSharedLock
import org.slf4j.MarkerFactory
import uid2.UidEvents.FromOtherAppFailedEvent
import java.io.FileInputStream
import java.io.FileNotFoundException

internal class IntentFileUidReader(
    private val intent: Intent,
    private val provider: IntentUidProvider,
    private val attempt: Int,
    private val logEnabled: Boolean
) {

    fun read(): String? {
        val uri = intent.data
        // An intent with no data returns null without tracking any event.
        if (uri == null) return null
        // The analytics attribute is the action with its ".ACTION_RETURN_FILE" suffix removed, so
        // "a.b.ACTION_RETURN_FILE" becomes "a.b". A null action or any other suffix gives
        // "unknown".
        val analyticsAttribute = intent.action?.let { action ->
            if (action.endsWith(".ACTION_RETURN_FILE")) {
                action.replace(".ACTION_RETURN_FILE", "")
            } else null
        } ?: "unknown"
        MarkerFactory.getMarker("UID")
        val uid = try {
            // openFileDescriptor can return null, which leaves uid null and leads to the
            // empty-result event below. use closes the descriptor after the read.
            provider.context.contentResolver.openFileDescriptor(uri, "r")?.use {
                FileInputStream(it.fileDescriptor).withSharedLock { stream -> stream.reader().readText() }
            }
        } catch (exception: FileNotFoundException) {
            MarkerFactory.getMarker("UID")
            provider.analytics.track(
                FromOtherAppFailedEvent(
                    analyticsAttribute,
                    "FileProvider",
                    errorDescription = null,
                    exception = exception,
                    attempt = attempt,
                    logEnabled = logEnabled
                )
            )
            return null
        } catch (exception: SecurityException) {
            MarkerFactory.getMarker("UID")
            provider.analytics.track(
                FromOtherAppFailedEvent(
                    analyticsAttribute,
                    "FileProvider",
                    errorDescription = null,
                    exception = exception,
                    attempt = attempt,
                    logEnabled = logEnabled
                )
            )
            return null
        } catch (exception: Throwable) {
            MarkerFactory.getMarker("UID")
            provider.analytics.track(
                FromOtherAppFailedEvent(
                    analyticsAttribute,
                    "FileProvider",
                    errorDescription = null,
                    exception = exception,
                    attempt = attempt,
                    logEnabled = logEnabled
                )
            )
            return null
        }
        // An empty string is rejected like null, so only non-empty content is returned.
        if (!uid.isNullOrEmpty()) {
            MarkerFactory.getMarker("UID")
            return uid
        }
        MarkerFactory.getMarker("UID")
        provider.analytics.track(
            FromOtherAppFailedEvent(
                analyticsAttribute,
                "FileProvider",
                errorDescription = "uid is null or empty",
                exception = null,
                attempt = attempt,
                logEnabled = logEnabled
            )
        )
        return null
    }

}
