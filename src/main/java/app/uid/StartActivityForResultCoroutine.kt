/*
 * Starts UidRequestActivity to run the given intent, then suspends until the handler's
 * completeRequest completes the matching deferred.
 */
package app.uid

import android.content.Context
import android.content.Intent
import com.ixtenix.felis.core.info.uid.provider.UidRequestActivity
import kotlinx.coroutines.CompletableDeferred

internal class StartActivityForResultCoroutine(
    private val handler: UidRequestActivitiesHandler,
    private val context: Context,
    private val intent: Intent
) {

    suspend fun run(): UidRequestActivitiesHandler.ActivityResult {
        // Request codes cycle from 1 to Int.MAX_VALUE - 1. When the increment reaches
        // Int.MAX_VALUE, the counter is reset to 1.
        handler.requestCounter++
        if (handler.requestCounter == Int.MAX_VALUE) {
            handler.requestCounter = 1
        }
        val deferred = CompletableDeferred<UidRequestActivitiesHandler.ActivityResult>()
        // The deferred is registered before the activity starts, so the result can find it. put
        // replaces any entry still waiting under the same code.
        handler.pendingResults.put(handler.requestCounter, deferred)
        val intentToStart = Intent(context, UidRequestActivity::class.java).apply {
            // NEW_TASK is required to start an activity from a context that is not an activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("argIntent", intent)
            putExtra("argReqCode", handler.requestCounter)
        }
        context.startActivity(intentToStart)

        return deferred.await()
    }

}
