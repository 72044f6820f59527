package share

import app.support.ActivityScopedCache
import provider.ValueProvider

object ShareRegistry {
    /**
     * Keeps ValueProvider instances in one app-wide cache scoped per activity.
     */
    internal val registry = ActivityScopedCache<ValueProvider>()
}
