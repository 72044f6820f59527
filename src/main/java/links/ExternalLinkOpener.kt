/*
 * Builds an ACTION_VIEW intent from the parsed URL string and starts it from the given activity.
 */
package links

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** Opens a link in the app that handles it (a video app, else the browser). */
object ExternalLinkOpener {
    fun open(url: String, activity: Activity) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
