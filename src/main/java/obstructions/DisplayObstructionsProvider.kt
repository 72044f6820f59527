/*
 * Hands out one DisplayObstructions per activity, built from dependencies held by the service
 * locator and kept in an ActivityScopedCache. Only ComponentActivity instances qualify, since the
 * implementation needs their lifecycle scope.
 */
package obstructions

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.support.ActivityScopedCache
import kotlinx.coroutines.Dispatchers

object DisplayObstructionsProvider {
    private val cache = ActivityScopedCache<DisplayObstructions>()

    /** The same lookup, under the name the Java promo view calls. */
    @JvmStatic
    fun get(activity: Activity): DisplayObstructions = forActivity(activity)

    /**
     * get and forActivity return the same result. Any other Activity type raises
     * IllegalArgumentException instead of returning a value.
     */
    fun forActivity(activity: Activity): DisplayObstructions {
        return if (activity is ComponentActivity) {
            // The implementation refreshes on Dispatchers.Default inside the activity's
            // lifecycleScope, which is cancelled when the activity is destroyed.
            cache.getOrCreate(activity) {
                DisplayObstructionsImpl(
                    activity = activity,
                    activityScope = activity.lifecycleScope,
                    defaultDispatcher = Dispatchers.Default,
                    androidApiObstructionsProvider = ServiceLocator.from(activity).cutoutObstructionsProvider,
                    obstructionsProvider = ServiceLocator.from(activity).obstructionsLoader,
                    config = ServiceLocator.from(activity).config,
                )
            }
        } else {
            throw IllegalArgumentException("Activity must extends ComponentActivity")
        }
    }
}
