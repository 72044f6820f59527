package app.navigation

import app.provider2.LoggerHolder
import com.ixtenix.talkinggingerplayground.R
import java.util.Objects
import navigation.NavigationMarkers

internal class CustomDestinationNavigateTask(private val host: NavigationImpl,
                                    private val callbackEnabled: Boolean,
                                    private val popUpToId: Int?) : () -> Unit {

    override fun invoke() {
        val logger = LoggerHolder.getLogger()
        val marker = NavigationMarkers.values
        Objects.requireNonNull(logger)

        // Notifies the listener before navigating, as the other navigate tasks do.
        host.addResultListener?.onResult(callbackEnabled)

        //Optionally wait on the current entry for the result of the screen opened next
        popUpToId?.let {
            host.resultHandler.setRequestCode(it)
        }

        // Always goes to the fixed custom destination; any request code is set just above.
        host.navController.navigate(R.id.felis_navigation_custom_destination)
    }

}
