package app.obstructions

import android.os.Build
import android.view.WindowInsets

/**
 * Reads the display cutout insets; below Android 11 (API 30) the system window insets are used instead.
 */
internal fun WindowInsets.toCutoutInsets(): CutoutInsets = when {
    // WindowInsets.Type.displayCutout() is only available from API 30.
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
        val insets = getInsets(WindowInsets.Type.displayCutout())
        CutoutInsets(insets.left, insets.top, insets.right, insets.bottom)
    }
    else -> {
        // System window insets also include bars such as the status bar, so these values can
        // exceed the cutout.
        CutoutInsets(
            left = systemWindowInsetLeft,
            top = systemWindowInsetTop,
            right = systemWindowInsetRight,
            bottom = systemWindowInsetBottom
        )
    }
}
