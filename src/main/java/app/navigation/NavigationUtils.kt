/*
 * requireActivity throws IllegalStateException for a fragment that is not attached to an activity.
 */
package app.navigation

import androidx.fragment.app.Fragment
import com.ixtenix.felis.navigation.Navigation
import navigation.getNavigation

/**
 * The navigation of the activity that shows a fragment.
 */
object NavigationUtils {
    /**
     * Static, so Java callers can use it directly.
     */
    @JvmStatic
    fun findNavigation(fragment: Fragment): Navigation = getNavigation(fragment.requireActivity())
}
