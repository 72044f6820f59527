package app.navigation

import android.os.Bundle
import app.provider2.LoggerHolder
import java.util.Objects
import navigation.NavigationMarkers

internal class NavigateActionTask(private val actionId: Int,
                         private val host: NavigationImpl,
                         private val callbackEnabled: Boolean,
                         private val popUpToId: Int?,
                         private val arguments: Bundle?) : () -> Unit {

    override fun invoke() {
        val logger = LoggerHolder.getLogger()
        val marker = NavigationMarkers.values
        Objects.requireNonNull(logger)

        // The result listener is told before navigating, so it sees callbackEnabled for this
        // navigation.
        host.addResultListener?.onResult(callbackEnabled)

        //Optionally wait on the current entry for the result of the screen opened next
        popUpToId?.let {
            // The request code must be set before navigate(), on the entry that waits for the result.
            host.resultHandler.setRequestCode(it)
        }

        host.navController.navigate(actionId, arguments)
    }
}
