/*
 * Base class for navigators that open a custom destination through an attached host. The public
 * navigate first submits a CustomDestinationNavigateTask to the host and then calls the subclass
 * hook. onClose submits a PopUpToTask carrying the result. Both do nothing until host is set.
 */
package navigation

import android.os.Bundle
import app.navigation.CustomDestinationNavigateTask
import app.navigation.NavigationImpl
import app.navigation.PopUpToTask
import app.provider2.LoggerHolder
import com.ixtenix.talkinggingerplayground.R

abstract class BaseNavigator<TArgs> {
    /**
     * Subclass hook. The one-argument call inside the public navigate resolves here, because
     * Kotlin prefers the overload that needs no default values.
     */
    protected abstract fun navigate(argument: TArgs? = null)
    internal var host: NavigationImpl? = null

    /**
     * Passed to the navigate task as callbackEnabled.
     */
    internal abstract val isAnimated: Boolean

    fun navigate(argument: TArgs? = null, duration: Int? = null) {
        host?.let { navigation ->
            navigation.executeNavigationAction(
                CustomDestinationNavigateTask(
                    host = navigation,
                    callbackEnabled = isAnimated,
                    popUpToId = duration,
                )
            )

            // Runs only after the task has been submitted to the host.
            navigate(argument)
        }
    }

    // Only closes when the current destination is the custom destination.
    fun onClose(result: Int? = null, data: Bundle? = null) {
        host?.let { navigation ->
            if (navigation.navController.currentBackStackEntry?.destination?.id == R.id.felis_navigation_custom_destination) {
                LoggerHolder.logger().debug(NavigationMarkers.values, "onClose")
                // The result code and bundle go to the host inside the pop task.
                val action = PopUpToTask(result, navigation, data)
                navigation.executeNavigationAction(action)
            } else {
                LoggerHolder.logger().debug(NavigationMarkers.values, "onClose: current destination is not a custom destination")
            }
        }
    }
}
