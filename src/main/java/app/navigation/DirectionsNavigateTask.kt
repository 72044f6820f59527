package app.navigation

import androidx.navigation.NavDirections
import app.provider2.LoggerHolder
import java.util.Objects
import navigation.NavigationMarkers

internal class DirectionsNavigateTask(private val directions: NavDirections,
                             private val host: NavigationImpl,
                             private val popUpToId: Int?) : () -> Unit {

    override fun invoke() {
        val logger = LoggerHolder.getLogger()
        val marker = NavigationMarkers.values
        directions.javaClass
        Objects.requireNonNull(logger)

        // Navigates only when the current destination defines this action; otherwise the call does
        // nothing, including no request code.
        if (host.navController.currentDestination?.getAction(directions.actionId) != null) {

            //Optionally wait on the current entry for the result of the screen opened next
            popUpToId?.let {
                host.resultHandler.setRequestCode(it)
            }

            // Uses the action id and arguments, not the NavDirections object itself.
            host.navController.navigate(directions.actionId, directions.arguments)
        }
    }
}
