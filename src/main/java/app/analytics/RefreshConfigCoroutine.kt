/*
 * Finishes an app instance ID lookup by storing the fetched ID and passing the previous and
 * fetched IDs to the tracker's config refresh, all while holding the tracker's mutex.
 */
package app.analytics

import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CoroutineScope

internal class RefreshConfigCoroutine(
    private val tracker: FirebaseExternalEventTracker,
    private val task: Task<String?>
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope): Unit {
        // A failed or cancelled lookup leaves the stored ID and the config untouched.
        if (!task.isSuccessful) return Unit
        val mutex = tracker.mutex
        mutex.lock(null)
        try {
            val instanceId = tracker.repository.replaceInstanceId(task.result)
            val instanceId2 = task.result
            tracker.refreshConfig(instanceId, instanceId2)
        } finally {
            mutex.unlock(null)
        }
        return Unit
    }
}
