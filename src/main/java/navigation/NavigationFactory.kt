/*
 * Hands out one Navigation per activity, created lazily through ServiceFactory and then cached.
 */
package navigation

import app.core.ServiceFactory
import app.dispatch.HostActivity
import app.support.ActivityScopedCache
import com.ixtenix.felis.navigation.Navigation

private val scopedCache = ActivityScopedCache<Navigation>()

internal fun getNavigation(activity: HostActivity): Navigation {
    // Throws ClassCastException if the factory returns a non-Navigation.
    return scopedCache.getOrCreate(activity) { ServiceFactory(activity, 9)() as Navigation }
}
