/*
 * Extensions that find an activity's display and read its full size in pixels.
 */
package app.support

import android.app.Activity
import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Build
import android.util.DisplayMetrics
import android.view.Display
import app.logging.AppLogger

/**
 * On API 30+ the activity's own display is used. If that is null, the exception is logged and the
 * default display is used instead.
 */
fun Activity.currentDisplay(): Display = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
    (display ?: run {
        AppLogger.logException(NullDisplayException())
        (getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).getDisplay(Display.DEFAULT_DISPLAY)
    })!!
} else {
    @Suppress("DEPRECATION")
    windowManager.defaultDisplay!!
}

fun Display.realSize(): DisplaySize {
    val displayMetrics = DisplayMetrics()
    // Real metrics cover the whole display, including areas taken by system bars.
    @Suppress("DEPRECATION")
    getRealMetrics(displayMetrics)
    return DisplaySize(displayMetrics.widthPixels, displayMetrics.heightPixels)
}
