/*
 * Reads the display cutout's bounding rects from the platform and turns them into obstruction
 * areas in real display pixels. It returns null early when cutouts are unsupported, for two listed
 * device models, or when the externally set windowInsets are near zero and the content sits at the
 * origin. When the device reports a display scale other than 1, it compares the first rect with
 * the root window insets to decide whether the rects are in scaled coordinates. If they are, it
 * divides every rect by the scale. Each rect is then shifted back inside the real display size and
 * mapped to an ObstructionArea.
 */
package notch

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowInsets
import app.obstructions.isCutoutSupported
import app.obstructions.toCutoutInsets
import app.support.currentDisplay
import app.support.realSize
import app.info.EnvironmentInfo
import obstructions.ObstructionsLoader
import position.NotchPosition
import app.settings.ObstructionArea
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Determines obstructions using platform-specific cutout APIs.
 *
 * @param environmentInfo Runtime information about the environment
 * this code is running in.
 *
 */
class CutoutObstructionsProvider(
    private val environmentInfo: EnvironmentInfo)
    : ObstructionsLoader {

    /**
     * Set from outside this class and read only by the near-zero insets check below; while it is
     * null that check is skipped.
     */
    var windowInsets: WindowInsets? = null

    override suspend fun loadObstructions(
        activity: Activity,
        rotation: NotchPosition
    ): List<ObstructionArea>? {
        // Returning null rather than an empty list lets a ChainObstructionsProvider move on to its
        // next loader.
        if (!isCutoutSupported) {
            return null
        }

        val decorView: View

        // Model names are compared ignoring case, so any casing of the two listed strings skips
        // the cutout read.
        if (environmentInfo.deviceInfo.model
                .equals("ONEPLUS A6003", ignoreCase = true) ||
            environmentInfo.deviceInfo.model
                .equals("ONEPLUS A6013", ignoreCase = true)) {
            // Cutouts are not read for these models.
            return null
        } else {
            decorView = activity.window.decorView

            // With near-zero insets, no obstructions are returned when the content
            // view starts at the screen origin.
            val insets = windowInsets?.toCutoutInsets()

            // Every edge must be at most 1 pixel. A null windowInsets makes the run block yield
            // null, which the elvis turns into false. For example, insets 0,1,0,0 count as
            // trivial, but 0,2,0,0 do not.
            val hasTrivialInsets = insets?.run {
                (left <= 1) && (top <= 1) && (right <= 1) && (bottom <= 1)
            } ?: false

            if (hasTrivialInsets) {
                val content = activity.window.decorView.findViewById<View>(android.R.id.content)
                val positionWindow = IntArray(2)
                content!!.getLocationOnScreen(positionWindow)

                // Only the sum of x and y is tested, so any other content position falls through
                // to the cutout read.
                if (positionWindow[0] + positionWindow[1] == 0) {
                    return null
                }
            }
        }

        // From Android Q the cutout comes from the view's display; earlier versions read it from
        // the root window insets, which may themselves be null.
        val cutout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            decorView.display.cutout
        } else {
            @Suppress("DEPRECATION")
            decorView.rootWindowInsets?.displayCutout
        }
        // A null cutout or an empty rect list returns null, so the code below always has at least
        // one rect.
        val boundingRects = cutout?.boundingRects?.takeIf { it.isNotEmpty() } ?: run {
            null
        } ?: return null

        val windowSizeUnscaledPoint = activity.currentDisplay().realSize()

        var isRootAccurate: Boolean?

        val scale = environmentInfo.deviceInfo.getDisplayScale(activity)

        // With a scale of exactly 1, the rects are taken to be in real pixels already and are only
        // clipped.
        if (scale != 1f) {
            val scaleBoundsToDevice: Boolean?

            val scaledX = (windowSizeUnscaledPoint.width * scale).roundToInt()
            // These let a rect edge that touches the display edge be recognised in either unscaled
            // or scaled coordinates. For example, a width of 1080 at scale 1.5 gives 1620.
            val scaledY = (windowSizeUnscaledPoint.height * scale).roundToInt()

            var firstRect = boundingRects[0]

            var rootInsets = decorView.rootWindowInsets.toCutoutInsets()

            // Only the first rect decides the outcome. It is classed by the edge it touches,
            // checking top, then bottom, then the sides. The result is true when its thickness
            // fits within the matching root inset.
            when {
                firstRect.top == 0 -> {
                    scaleBoundsToDevice = when {
                        // Handles a cutout at the top edge.
                        rootInsets.top != 0 -> {
                            firstRect.height() <= rootInsets.top
                        }
                        // Handles the left side of the display cutout.
                        firstRect.left == 0 -> {
                            firstRect.width() <= rootInsets.left
                        }
                        // Handles the right side of the display cutout.
                        firstRect.right == windowSizeUnscaledPoint.width
                                || firstRect.right == scaledX -> {
                            firstRect.width() <= rootInsets.right
                        }
                        else -> {
                            null
                        }
                    }
                }
                firstRect.bottom == windowSizeUnscaledPoint.height
                        || firstRect.bottom == scaledY -> {
                    scaleBoundsToDevice = when {
                        // Handles the bottom cutout.
                        rootInsets.bottom != 0 -> {
                            firstRect.height() <= rootInsets.bottom
                        }
                        // Handles the left side of the display cutout.
                        firstRect.left == 0 -> {
                            firstRect.width() <= rootInsets.left
                        }
                        // Handles the right side of the display cutout.
                        firstRect.right == windowSizeUnscaledPoint.width
                                || firstRect.right == scaledX -> {
                            firstRect.width() <= rootInsets.right
                        }
                        else -> {
                            null
                        }
                    }
                }
                else -> {
                    scaleBoundsToDevice = when {
                        // Handles the left side of the display cutout.
                        firstRect.left == 0 -> {
                            firstRect.width() <= rootInsets.left
                        }
                        // Handles the right side of the display cutout.
                        firstRect.right == windowSizeUnscaledPoint.width
                                || firstRect.right == scaledX -> {
                            firstRect.width() <= rootInsets.right
                        }
                        else -> {
                            null
                        }
                    }
                }
            }

            // A null result means the first rect matched no recognised edge, and it counts as
            // accurate, so no rescaling happens.
            isRootAccurate = scaleBoundsToDevice ?: true

            // For example, a top inset of 80 with a first rect 120 tall exceeds the inset, so
            // every rect is divided by the scale; at 1.5 that height becomes 80.
            if (!isRootAccurate) {
                // The rects are in scaled coordinates; scale them back down.
                for (boundingRect in boundingRects) {
                    // Left and top truncate while right and bottom round, so at scale 2 a rect
                    // spanning 101..301 becomes 50..151. The rects are changed in place.
                    val unscaledLeft = (boundingRect.left / scale).toInt()
                    val unscaledRight = (boundingRect.right / scale).roundToInt()
                    val unscaledTop = (boundingRect.top / scale).toInt()
                    val unscaledBottom = (boundingRect.bottom / scale).roundToInt()

                    boundingRect.left = unscaledLeft
                    boundingRect.right = unscaledRight
                    boundingRect.top = unscaledTop
                    boundingRect.bottom = unscaledBottom
                }
            }
        }

        // Clip the bounding rect to the app size.
        for (boundingRect in boundingRects) {
            // An overhanging rect is shifted back by the overhang rather than cut, which keeps its
            // size unless an edge reaches 0. For example, at width 1080 a rect spanning 1000..1100
            // becomes 980..1080.
            if (boundingRect.right > windowSizeUnscaledPoint.width) {
                val excess = boundingRect.right - windowSizeUnscaledPoint.width
                boundingRect.right = max(0, boundingRect.right - excess)
                boundingRect.left = max(0, boundingRect.left - excess)
            }
            if (boundingRect.bottom > windowSizeUnscaledPoint.height) {
                val excess = boundingRect.bottom - windowSizeUnscaledPoint.height
                boundingRect.bottom = max(0, boundingRect.bottom - excess)
                boundingRect.top = max(0, boundingRect.top - excess)
            }
        }

        return boundingRects.map { ObstructionArea(it.left, it.top, it.right, it.bottom, false) }
    }
}
