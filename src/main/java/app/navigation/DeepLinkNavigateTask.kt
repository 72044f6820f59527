package app.navigation

import android.net.Uri
import androidx.navigation.NavDeepLinkRequest
import app.provider2.LoggerHolder
import java.util.Objects
import navigation.NavigationMarkers

internal class DeepLinkNavigateTask(private val deepLink: String,
                           private val host: NavigationImpl,
                           private val callbackEnabled: Boolean,
                           private val popUpToId: Int?) : () -> Unit {

    override fun invoke() {
        val logger = LoggerHolder.getLogger()
        val marker = NavigationMarkers.values
        Objects.requireNonNull(logger)

        // The listener is notified even if the deep link turns out not to match the graph.
        host.addResultListener?.onResult(callbackEnabled)

        val screenInfo = NavDeepLinkRequest.Builder.fromUri(Uri.parse(deepLink)).build()

        // Only deep links the current graph declares are navigated to; an unmatched link is
        // dropped without navigating.
        if (host.navController.graph.hasDeepLink(screenInfo)) {
            //Optionally wait on the current entry for the result of the screen opened next
            popUpToId?.let {
                // Set only on a match, so a rejected link leaves no request code behind.
                host.resultHandler.setRequestCode(it)
            }

            host.navController.navigate(screenInfo)
        } else {
            Objects.requireNonNull(LoggerHolder.getLogger())
        }

    }

}
