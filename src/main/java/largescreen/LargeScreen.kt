/*
 * Creates a LargeScreenActivityHandler for an activity and reuses a per-activity cached service,
 * which the kind-0 factory finds on first request. The handler's coroutines run in the activity's
 * lifecycle scope.
 */
package largescreen

import androidx.lifecycle.lifecycleScope
import app.dispatch.HostActivity
import app.support.ActivityScopedCache

object LargeScreen {
    private val cache =
        ActivityScopedCache<LargeScreenService?>()
    /** The per-activity service cache, as the activity graph's factory reads it. */
    internal val serviceHolder get() = cache
    fun createHandler(
        activity: HostActivity,
    ): LargeScreenActivityHandler {
        // The factory returns null when no implementation exists, so the handler can receive a
        // null service.
        val largeScreenService = cache.getOrCreate(activity) {
            ActivityServiceFactory(
                activity = activity,
                kind = 0,
            )() as LargeScreenService?
        }
        return LargeScreenActivityHandler(
            service = largeScreenService,
            activity = activity,
            scope = activity.lifecycleScope
        )
    }
}
