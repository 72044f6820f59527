package ads.inventory

import app.dispatch.HostActivity
import app.injection.AdsComponent
import app.lifecycle.LifecycleHost
import app.support.ActivityScopedCache

/**
 * Keeps one ads component per activity in the cache.
 */
object AdInventoryHolder {

    @JvmField
    val componentCache = ActivityScopedCache<AdsComponent>()

    @JvmStatic
    fun <T> inventoryFor(activity: T): AdInventory where T : HostActivity, T : LifecycleHost {
        @Suppress("UNCHECKED_CAST")
        return componentCache
            .getOrCreate(activity, LazyProvider(0, activity) as () -> AdsComponent)
            .adsConfig
    }
}
