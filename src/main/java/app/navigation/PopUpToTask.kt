/*
 * Closes the current screen. When a destination id is given, the arguments are first passed to
 * host.setResult for that id; the back stack is then popped once either way.
 */
package app.navigation

import android.os.Bundle
import app.provider2.LoggerHolder
import java.util.Objects
import navigation.NavigationMarkers

internal class PopUpToTask(private val destinationId: Int?,
                  private val host: NavigationImpl,
                  private val arguments: Bundle?) : () -> Unit {

    override fun invoke() {
        val logger = LoggerHolder.getLogger()
        val marker = NavigationMarkers.values
        Objects.requireNonNull(logger)

        //Optionally set results
        destinationId?.let {
            host.setResult(it, arguments)
        }

        host.navController.popBackStack()
    }
}
