/*
 * Resolves an activity's ad inventory: the activity-scoped cache returns an existing ads component
 * or builds one with the index-0 LazyProvider, and that component's adsConfig is returned.
 */
package ads.inventory

import app.dispatch.HostActivity
import app.injection.AdsComponent
import androidx.lifecycle.LifecycleOwner
import app.support.ActivityScopedCache

object AdInventoryHolder {

    @JvmField
    val componentCache = ActivityScopedCache<AdsComponent>()

    @JvmStatic
    fun <T> inventoryFor(activity: T): AdInventory where T : HostActivity, T : LifecycleOwner {
        @Suppress("UNCHECKED_CAST")
        return componentCache
            .getOrCreate(activity, LazyProvider(activity, 0) as () -> AdsComponent)
            .adsConfig
    }
}
