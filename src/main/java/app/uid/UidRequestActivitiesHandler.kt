/*
 * Maps request codes to waiting deferreds. StartActivityForResultCoroutine registers each
 * deferred, and completeRequest resolves it with the given action.
 */
package app.uid

import android.content.Intent
import android.util.SparseArray
import app.provider2.LoggerHolder
import kotlinx.coroutines.CompletableDeferred
import org.slf4j.MarkerFactory

/**
 * Tracks pending results of the activities started to request a UID.
 */
class UidRequestActivitiesHandler {

    private val logger = LoggerHolder.loggerInstance
    /**
     * Keyed by the request codes taken from requestCounter.
     */
    internal val pendingResults = SparseArray<CompletableDeferred<ActivityResult>>()
    internal var requestCounter = 0

    /**
     * An unknown or already handled code does nothing. The entry is removed before action runs, so
     * the same code is completed at most once, and the value action returns is ignored.
     */
    fun completeRequest(requestCode: Int, action: (CompletableDeferred<ActivityResult>) -> Any?) {
        pendingResults[requestCode]?.let {
            MarkerFactory.getMarker("UID")
            pendingResults.remove(requestCode)
            action(it)
        }
    }

    class ActivityResult(val resultCode: Int, val data: Intent?)

    class ActivityCancelledException :
        Exception("Activity cancelled by user")

    class ActivityTimeoutException :
        Exception("Timeout while waiting for activity result")

}
