/*
 * A single create call that delegates to getNavigation with the activity and adds no state of its
 * own.
 */
package navigation

import app.dispatch.HostActivity
import com.ixtenix.felis.navigation.Navigation

/** The activity's navigation (one per activity, see getNavigation) under the factory name the startup flow uses. */
object NavigationFactory {
    fun create(activity: HostActivity): Navigation = getNavigation(activity)
}
