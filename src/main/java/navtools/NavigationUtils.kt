/*
 * Resolves a fragment's navigation through its host activity.
 */
package navtools

import androidx.fragment.app.Fragment
import com.ixtenix.felis.navigation.Navigation
import navigation.getNavigation

/** The navigation of the activity that shows a fragment, under the name the permission dialog calls. */
internal object NavigationUtils {
    /**
     * requireActivity throws IllegalStateException when the fragment is not attached, so call this
     * only while it is.
     */
    fun navigationFor(fragment: Fragment): Navigation = getNavigation(fragment.requireActivity())
}
