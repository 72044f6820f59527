package navigationprovider

import app.dispatch.HostActivity
import com.ixtenix.felis.navigation.Navigation
import navigation.getNavigation

/** The activity's one Navigation (navigation.getNavigation), under the name the permission requester calls. */
internal object NavigationProvider {
    fun navigationFor(activity: HostActivity): Navigation = getNavigation(activity)
}
