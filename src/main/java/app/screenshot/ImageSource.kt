/*
 * WindowImageSource draws synchronously on the calling thread, so call it on the main thread,
 * which owns the views. ScreenCaptureProcessor does the same draw but switches threads itself.
 */
package app.screenshot

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas

/** Where a screenshot's pixels come from. */
fun interface ImageSource {
    fun capture(activity: Activity): Bitmap
}

/** The window as drawn: the activity's decor view rendered into a bitmap of its size. */
object WindowImageSource : ImageSource {
    override fun capture(activity: Activity): Bitmap {
        val view = activity.window.decorView
        return Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
            .also { view.draw(Canvas(it)) }
    }
}
