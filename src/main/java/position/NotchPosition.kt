/*
 * of() reads the current display rotation and maps it to a position. Any rotation other than 90,
 * 180 or 270 degrees falls through to TOP.
 */
package position

import android.app.Activity
import android.view.Surface
import app.support.currentDisplay

/**
 * Where the top edge of the device (and so its notch) lies on the screen as the window is rotated
 * now: TOP in the natural portrait rotation, LEFT at 90 degrees, BOTTOM upside down, RIGHT at 270.
 * [isInverted] is set for the two portrait rotations, whose axes are swapped against landscape.
 */
enum class NotchPosition(val isInverted: Boolean) {
    TOP(true),
    RIGHT(false),
    BOTTOM(true),
    LEFT(false);

    companion object {
        /**
         * For example, a display that reports ROTATION_270 gives RIGHT, whose isInverted is false.
         */
        fun of(activity: Activity): NotchPosition = when (activity.currentDisplay().rotation) {
            Surface.ROTATION_90 -> LEFT
            Surface.ROTATION_180 -> BOTTOM
            Surface.ROTATION_270 -> RIGHT
            else -> TOP
        }
    }
}
