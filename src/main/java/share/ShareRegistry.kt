package share

import app.support.ActivityScopedCache
import provider.ValueProvider
import androidx.fragment.app.FragmentActivity as HostActivity

object ShareRegistry {
    /**
     * Keeps ValueProvider instances in one app-wide cache scoped per activity.
     */
    internal val registry = ActivityScopedCache<ValueProvider>()

    /** The activity graph's entry: the activity's share component, made by [factory] the first time. */
    internal val instance = Components(registry)

    internal class Components(private val cache: ActivityScopedCache<ValueProvider>) {
        fun create(activity: HostActivity, factory: () -> Any): ValueProvider =
            cache.getOrCreate(activity) { factory() as ValueProvider }
    }
}
