/*
 * get and from are identical aliases; both delegate to getNavigation, so they return whatever it
 * gives for the activity.
 */
package navigation

import androidx.fragment.app.FragmentActivity
import com.ixtenix.felis.navigation.Navigation

/** The activity's one Navigation, under the name the video galleries call it by. */
object NavigationProvider {
    fun get(activity: FragmentActivity): Navigation = getNavigation(activity)
    fun from(activity: FragmentActivity): Navigation = getNavigation(activity)
}
