/*
 * Context loader that handles an activity's possibly null share request.
 */
package sharing

import android.app.Activity
import android.content.Context
import app.callbacks.Loader

interface ShareHandler : Loader<Context> {
    fun handleShare(activity: Activity, request: ShareRequest?)
}
