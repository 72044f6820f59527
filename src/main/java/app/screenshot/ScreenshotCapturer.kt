/*
 * Captures the activity's frame through the image source on the main dispatcher, then makes an
 * ARGB_8888 copy of it on the default dispatcher; callers get that copy, not the captured frame.
 */
package app.screenshot

import android.app.Activity
import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** Takes the screen the player sees as a bitmap, before any logo is drawn on it. */
class ScreenshotCapturer(
    private val imageSource: ImageSource,
    private val mainDispatcher: CoroutineDispatcher,
    private val defaultDispatcher: CoroutineDispatcher,
) {
    /** The frame is drawn on the main thread (views live there) and copied off it. */
    suspend fun captureScreenshotWithoutLogo(activity: Activity): Bitmap {
        val frame = withContext(mainDispatcher) { imageSource.capture(activity) }
        // false asks for an immutable copy.
        return withContext(defaultDispatcher) { frame.copy(Bitmap.Config.ARGB_8888, false) }
    }
}
