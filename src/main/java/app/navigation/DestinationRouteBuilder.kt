/*
 * Builds a navigation route string from a Destination. A deep-link destination is returned as is;
 * any other kind loads its URL template from string resources and fills in its placeholders.
 */
package app.navigation

import android.content.Context
import android.net.Uri
import java.nio.charset.StandardCharsets
import navigation.Destination

class DestinationRouteBuilder(private val context: Context) {

    fun buildRoute(destination: Destination) : String {
        return if (destination is Destination.DeepLink) {
            destination.deepLink
        } else {
            // Each "{key}" is replaced by the matching argument's toString() passed through
            // Uri.encode; placeholders with no matching argument are left unchanged.
            var destinationUrl = context.getString(destination.urlResId)
            //Replace placeholders, if any, with actual arguments
            destination.arguments?.entries?.forEach { entry ->
                destinationUrl = destinationUrl.replace(
                    oldValue = "{${entry.key}}",
                    newValue = Uri.encode(entry.value.toString(), StandardCharsets.UTF_8.name())
                )
            }
            destinationUrl
        }
    }
}
