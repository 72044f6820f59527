/*
 * A processor exposes its host activity and dispatcher plus two steps: process turns a screenshot
 * into the bitmap to share, and toBitmap renders a drawable; processImage only forwards, so
 * implementations override process.
 */
package app.screenshot

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.fragment.app.FragmentActivity as HostActivity
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Marks a screenshot for sharing with the app's icon and logo.
 */
interface ScreenshotProcessor {
    val activity: HostActivity
    val defaultDispatcher: CoroutineDispatcher

    suspend fun process(screenshot: Bitmap): Bitmap

    fun toBitmap(drawable: Drawable): Bitmap

    /** The form the share feature calls. */
    suspend fun processImage(screenshot: Bitmap): Bitmap = process(screenshot)
}
