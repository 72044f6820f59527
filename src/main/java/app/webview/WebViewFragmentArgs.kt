/*
 * fromBundle rebuilds the arguments from a navigation bundle: url and sourceVendorId must be
 * present, the other three fall back to the constructor's defaults.
 */
package app.webview

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Navigation arguments of the WebView screen (the felis_navigation_web_view destination): the page, the vendor
 * whose consent governs its popups, and the orientation the screen locks to.
 */
data class WebViewFragmentArgs(
    val url: String,
    val sourceVendorId: String,
    val lockOrientation: Boolean = true,
    val addCloseButtonPadding: Boolean = false,
    val orientationWhenLock: Int = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WebViewFragmentArgs {
            // Setting the class loader first lets the bundle unparcel with the app's classes.
            bundle.classLoader = WebViewFragmentArgs::class.java.classLoader
            // A missing or null value throws IllegalArgumentException with the message below.
            val url = requireNotNull(bundle.getString("url")) { "Required argument \"url\" is missing" }
            val sourceVendorId = requireNotNull(bundle.getString("sourceVendorId")) {
                "Required argument \"sourceVendorId\" is missing"
            }
            // E.g. a bundle holding only url and sourceVendorId gives lockOrientation true, no
            // close-button padding and sensor portrait.
            return WebViewFragmentArgs(
                url,
                sourceVendorId,
                bundle.getBoolean("lockOrientation", true),
                bundle.getBoolean("addCloseButtonPadding", false),
                bundle.getInt("orientationWhenLock", ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT),
            )
        }
    }
}
