/*
 * Configures a window for full-screen drawing. For the googleplayauto store group, the decor keeps
 * fitting the system windows. Otherwise the content draws behind the system bars, which are
 * hidden.
 */
@file:JvmName("WindowHelper")

package app.systemui

import android.app.Activity
import android.view.View
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.ixtenix.talkinggingerplayground.R

fun Activity.setupActivityEdgeToEdge(contentView: View) {
    window.setupWindowEdgeToEdge(contentView)
}

fun Window.setupWindowEdgeToEdge(contentView: View) {
    if (context.getString(R.string.felis_app_store_group) == "googleplayauto") {
        WindowCompat.setDecorFitsSystemWindows(this, true)
    } else {
        WindowCompat.setDecorFitsSystemWindows(this, false)
        val controller =
            WindowInsetsControllerCompat(this, contentView)

        // Hidden bars reappear only transiently after a swipe, then hide again.
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}
