/*
 * Stamps branding onto a screenshot. On the given dispatcher it renders the app's launcher icon
 * and a logo drawable to bitmaps, then draws both onto a mutable copy of the screenshot and
 * returns that copy. All sizes and offsets are derived from the screenshot width, so the overlay
 * scales with it.
 */
package app.screenshot

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import com.ixtenix.talkinggingerplayground.R
import app.dispatch.HostActivity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class ScreenshotProcessorImpl(
    override val activity: HostActivity,
    override val defaultDispatcher: CoroutineDispatcher,
) : ScreenshotProcessor {

    override suspend fun process(screenshot: Bitmap): Bitmap = withContext(defaultDispatcher) {
        val appIcon = toBitmap(activity.applicationInfo.loadIcon(activity.packageManager))

        val appLogo = createBitmapFromResource(R.drawable.loading_screen_logo_translation)

        overlayBitmaps(screenshot, appIcon, appLogo)
    }

    /**
     * When the drawable lookup returns null, this throws Resources.NotFoundException instead of
     * returning an empty bitmap.
     */
    private fun createBitmapFromResource(resId: Int): Bitmap {
        val drawable = ResourcesCompat.getDrawable(activity.resources, resId, activity.theme)
            ?: throw Resources.NotFoundException("Resource ID $resId not found")
        return toBitmap(drawable)
    }

    // Draws the app icon in the top-right corner and the logo to the left of it
    private fun overlayBitmaps(screenshot: Bitmap, appIcon: Bitmap, appLogo: Bitmap): Bitmap {
        // Drawing on the copy leaves the caller's screenshot unchanged and gives a mutable bitmap
        // even when the input is immutable.
        val canvasBitmap = screenshot.copy(Bitmap.Config.ARGB_8888, true)

        val canvas = Canvas(canvasBitmap)

        val logoLeft = screenshot.width / 10
        val iconRatio = appIcon.height.toFloat() / appIcon.width
        // Example: a width of 1080 gives logoLeft 108, so a square icon lands in (952, 9, 1060,
        // 117), 20 px from the right edge and 9 px from the top.
        val logoRect = Rect(screenshot.width - 20 - logoLeft, 9, screenshot.width - 20, (logoLeft * iconRatio).toInt() + 9)
        canvas.drawBitmap(appIcon, null, logoRect, null)

        val logoRatio = appLogo.height.toFloat() / appLogo.width
        val logoHeight = (logoLeft * logoRatio * 2.5f).toInt()
        val logoWidth = ((appLogo.width.toFloat() / appLogo.height.toFloat()) * logoHeight).toInt()
        // Continuing the example with a 400x100 logo gives height 67 and width 268, so the rect is
        // (664, 19, 932, 86). It is centred on the icon's middle, raised 11 px, and 20 px left of
        // it, and widths over half the screenshot are clamped, which squeezes the logo.
        val titleRect = Rect(logoRect.left - 20 - if (logoWidth > screenshot.width / 2) screenshot.width / 2 else logoWidth, (logoRect.top + logoRect.bottom) / 2 - (logoHeight / 2) - 11, logoRect.left - 20, (((logoRect.top + logoRect.bottom) / 2 - (logoHeight / 2)) - 11) + logoHeight)
        canvas.drawBitmap(appLogo, null, titleRect, null)

        return canvasBitmap
    }

    override fun toBitmap(drawable: Drawable): Bitmap {
        // The bitmap takes the drawable's intrinsic size, so the drawable needs a positive
        // intrinsic width and height.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        return bitmap
    }
}
