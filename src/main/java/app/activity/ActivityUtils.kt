/*
 * One stateless helper reads the activity's declared orientation from the package manager and
 * applies it.
 */
package app.activity

import android.app.Activity
import android.content.pm.PackageManager

/**
 * Helpers for screens shown over the game activity.
 */
object ActivityUtils {
    /**
     * Called when a screen that locked the activity's orientation is left by back: the activity gets back the
     * orientation its manifest declares.
     */
    fun onBackNavigation(activity: Activity) {
        // GET_META_DATA only widens the lookup; only screenOrientation is used from the result.
        activity.requestedOrientation = activity.packageManager.getActivityInfo(activity.componentName, PackageManager.GET_META_DATA).screenOrientation
    }
}
