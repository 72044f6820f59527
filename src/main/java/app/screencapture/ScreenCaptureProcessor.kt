/*
 * capture switches to mainDispatcher to draw, then to defaultDispatcher to copy, and returns the
 * copy.
 */
package app.screencapture

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import app.info.EnvironmentInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** Takes the frame the player sees: the window is drawn on the main thread (views live there) and copied off it. */
class ScreenCaptureProcessor(
    private val environmentInfo: EnvironmentInfo,
    private val mainDispatcher: CoroutineDispatcher,
    private val defaultDispatcher: CoroutineDispatcher,
) {
    suspend fun capture(activity: Activity): Bitmap {
        val frame = withContext(mainDispatcher) {
            val view = activity.window.decorView
            // Before layout the view is 0 by 0, which createBitmap rejects; the floor of 1 gives a
            // blank 1 by 1 frame instead.
            Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
                .also { view.draw(Canvas(it)) }
        }
        // copy with isMutable false returns a new immutable bitmap, and the drawn frame is not
        // recycled here.
        return withContext(defaultDispatcher) { frame.copy(Bitmap.Config.ARGB_8888, false) }
    }
}
