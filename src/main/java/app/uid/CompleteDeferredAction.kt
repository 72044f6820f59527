package app.uid

import android.content.Intent
import kotlinx.coroutines.CompletableDeferred

/**
 * Completes a pending request with the activity's result code and result data.
 */
internal class CompleteDeferredAction(
    private val resultCode: Int,
    private val data: Intent?
) : Function1<CompletableDeferred<UidRequestActivitiesHandler.ActivityResult>, Unit> {

    override fun invoke(deferred: CompletableDeferred<UidRequestActivitiesHandler.ActivityResult>) {
        deferred.complete(UidRequestActivitiesHandler.ActivityResult(resultCode, data))
    }

}
