/*
 * Works out where a vendor-specific display notch sits, as one opaque rectangle, for devices whose
 * manufacturer string matches one of the handled branches. loadObstructions picks a helper by
 * manufacturer. Each helper probes system classes, properties or features through reflection and
 * settles on a notch height and width. It passes them to computeCutoutRect, which centres the
 * notch on the requested screen edge of the display's real pixel size. Each helper yields null
 * when it finds no notch or, inside runCatching, when a probe fails.
 */
package notch

import android.app.Activity
import android.os.Build
import app.info.EnvironmentInfo
import app.provider2.LoggerHolder
import app.settings.ObstructionArea
import app.support.currentDisplay
import app.support.realSize
import obstructions.ObstructionsLoader
import obstructions.ObstructionMarkers.displayObstructionsMarker
import position.NotchPosition
import kotlin.math.roundToInt

class NotchProvider(private val environmentInfo: EnvironmentInfo) : ObstructionsLoader {
    /**
     * Any non-null area is logged and wrapped in a one-element list, so callers get either null or
     * exactly one area. Manufacturer matching is exact and case-sensitive, and an unmatched
     * manufacturer gives null.
     */
    override suspend fun loadObstructions(activity: Activity, position: NotchPosition): List<ObstructionArea>? = when (environmentInfo.deviceInfo.manufacturer) {
        "Xiaomi" -> xiaomiArea(activity, position)
        "smartisan" -> smartisanArea(activity, position)
        "OPPO" -> oppoArea(activity, position)
        "vivo" -> vivoArea(activity, position)
        "HUAWEI", "HONOR" -> huaweiArea(activity, position)
        else -> null
    }?.also {
        LoggerHolder.loggerInstance.trace(displayObstructionsMarker, "Applying internal obstruction: {}", it)
    }?.let(::listOf)

    private fun xiaomiArea(activity: Activity, position: NotchPosition): ObstructionArea? {
        // Reads an integer system property through the hidden SystemProperties.getInt. Any
        // reflection failure, or any value other than 1, counts as no notch support.
        val isMiUiThatSupportsNotch = runCatching {
            val systemPropertiesClazz = Class.forName("android.os.SystemProperties")
            val getMethod = systemPropertiesClazz.getDeclaredMethod(
                    "getInt",
                    String::class.java,
                    Int::class.javaPrimitiveType
            )
            getMethod.isAccessible = true
            getMethod.invoke(null, "ro.miui.notch", 0) as Int == 1
        }.getOrDefault(false)
        if (!isMiUiThatSupportsNotch) {
            return null
        }
        // Wrapping this in runCatching turns a failing resource lookup or display query into null
        // instead of an exception.
        return runCatching {
            val resourceId = activity.resources.getIdentifier("notch_height", "dimen", "android")
            val resourceWidthId = activity.resources.getIdentifier("notch_width", "dimen", "android")
            var notchHeight: Int
            var notchWidth: Int
            // getIdentifier returns 0 for an absent name, so both platform dimensions must exist
            // before they are used. Otherwise the per-model table applies.
            if (resourceId > 0 && resourceWidthId > 0) {
                notchHeight = activity.resources.getDimensionPixelSize(resourceId)
                notchWidth = activity.resources.getDimensionPixelSize(resourceWidthId)
            } else {
                // Models missing from this table get zero sizes, which computeCutoutRect turns
                // into null.
                when (Build.MODEL) {
                    "Mi 8" -> {
                        notchHeight = 89
                        notchWidth = 560
                    }
                    "MI 8 UD" -> {
                        notchHeight = 89
                        notchWidth = 560
                    }
                    "MI 8 Explorer Edition" -> {
                        notchHeight = 89
                        notchWidth = 560
                    }
                    "MI8Lite" -> {
                        notchHeight = 82
                        notchWidth = 296
                    }
                    "MI 8 SE" -> {
                        notchHeight = 85
                        notchWidth = 540
                    }
                    "Redmi 6 Pro" -> {
                        notchHeight = 89
                        notchWidth = 352
                    }
                    "POCO F1" -> {
                        notchHeight = 86
                        notchWidth = 588
                    }
                    else -> {
                        notchHeight = 0
                        notchWidth = 0
                    }
                }
            }
            computeCutoutRect(activity, position, notchHeight, notchWidth)
        }.getOrNull()
    }

    private fun smartisanArea(activity: Activity, position: NotchPosition): ObstructionArea? {
        // Failure to load or call the vendor display class is treated as no notch.
        val hasSmartisanNotch = runCatching {
            val displayUtilSmt = activity.applicationContext.classLoader.loadClass("smartisanos.api.DisplayUtilsSmt")
            displayUtilSmt.getMethod("isFeatureSupport", Int::class.java).invoke(displayUtilSmt, 1) as Boolean
        }.getOrDefault(false)
        // Without the feature both sizes are zero, so computeCutoutRect returns null rather than a
        // rectangle.
        val notchHeight = if (hasSmartisanNotch) 82 else 0
        val notchWidth = if (hasSmartisanNotch) 104 else 0
        return computeCutoutRect(
                activity = activity,
                position = position,
                notchHeight = notchHeight,
                notchWidth = notchWidth
        )
    }

    private fun oppoArea(activity: Activity, position: NotchPosition): ObstructionArea? {
        // This feature check runs outside runCatching. Only the property read and parsing below
        // are guarded.
        val hasOppoNotch = activity.applicationContext.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
        if (!hasOppoNotch) {
            return null
        }
        return runCatching {
            val clazz = Class.forName("android.os.SystemProperties")
            // Any failure in this read, in parsing or in indexing the array is caught by the
            // enclosing runCatching and gives null.
            var result = clazz.getMethod("get", String::class.java).invoke(clazz.newInstance(), "ro.oppo.screen.heteromorphism") as String
            // The property holds the notch rectangle as left, top, right and bottom
            val coordinates = IntArray(4)
            var i = 0
            // Splits on colons and commas and keeps the non-empty pieces in order. Example:
            // "100,0:980,80" gives [100, 0, 980, 80], so the height passed on is 80 - 0 = 80 and
            // the width is 980 - 100 = 880.
            for (s in result.split(":|,".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()) {
                if (!s.equals("", ignoreCase = true)) {
                    coordinates[i] = s.toInt()
                    i++
                }
            }
            computeCutoutRect(activity, position, coordinates[3] - coordinates[1], coordinates[2] - coordinates[0])
        }.getOrNull()
    }

    private fun vivoArea(activity: Activity, position: NotchPosition): ObstructionArea? {
        // Support for either of the two queried feature ids counts as a notch. Any reflection
        // failure counts as none.
        val hasVivoNotch = runCatching {
            val ftFeatureClazz = activity.applicationContext.classLoader.loadClass("android.util.FtFeature")
            val isFeatureSupportArea = ftFeatureClazz.getMethod("isFeatureSupport", Int::class.java)
            (isFeatureSupportArea.invoke(ftFeatureClazz, 0x00000008) as Boolean
                    || isFeatureSupportArea.invoke(ftFeatureClazz, 0x00000020) as Boolean)
        }.getOrDefault(false)

        if (!hasVivoNotch) {
            return null
        }

        val displayMetrics = activity.resources.displayMetrics
        // Fixed density-independent sizes are scaled to physical pixels. At density 3.0 this gives
        // a height of 81 and a width of 300.
        val notchHeight = (27 * displayMetrics.density).roundToInt()
        val notchWidth = (100 * displayMetrics.density).roundToInt()
        return computeCutoutRect(activity, position, notchHeight, notchWidth)
    }

    private fun huaweiArea(activity: Activity, position: NotchPosition): ObstructionArea? {
        // Unlike the other branches, a failure here is logged as an error before defaulting to no
        // notch.
        val hasHuaWeiNotch = runCatching {
            val hwNotchSizeUtil = activity.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            hwNotchSizeUtil.getMethod("hasNotchInScreen").invoke(hwNotchSizeUtil) as Boolean
        }.onFailure {
            LoggerHolder.loggerInstance.error(displayObstructionsMarker, "Cannot get HwNotchSizeUtil", it)
        }.getOrDefault(false)
        if (!hasHuaWeiNotch) {
            return null
        }
        return runCatching {
            val hwNotchSizeUtil = activity.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            // The array is read with width at index 0 and height at index 1. An array that is too
            // short throws inside runCatching and yields null.
            val notchSize = hwNotchSizeUtil.getMethod("getNotchSize").invoke(hwNotchSizeUtil) as IntArray
            computeCutoutRect(activity, position, notchSize[1], notchSize[0])
        }.getOrNull()
    }

    /**
     * Builds a rectangle whose depth from the given edge is notchHeight and whose span along that
     * edge is notchWidth. The span is centred using integer division on the display's real pixel
     * size. A zero in either dimension means no notch and returns null.
     */
    fun computeCutoutRect(activity: Activity, position: NotchPosition, notchHeight: Int, notchWidth: Int): ObstructionArea? {
        if (notchHeight == 0 || notchWidth == 0) {
            return null
        }
        val size = activity.currentDisplay().realSize()
        val width = size.width
        val height = size.height
        return when (position) {
            NotchPosition.TOP -> {
                // Example: with a display width of 1080 and notchWidth 560, left is 260, right is
                // 820, and bottom equals notchHeight.
                val left = (width - notchWidth) / 2
                val top = 0
                val right = (width + notchWidth) / 2
                val bottom = top + notchHeight
                ObstructionArea(
                        left = left,
                        top = top,
                        right = right,
                        bottom = bottom,
                        transparent = false
                )
            }
            NotchPosition.RIGHT -> {
                // On side edges the depth runs along x from that edge and the width spans y,
                // centred on the display height. Example: with a height of 2240 and width 560, top
                // is 840 and bottom is 1400.
                val left = width - notchHeight
                val top = (height - notchWidth) / 2
                val right = width
                val bottom = (height + notchWidth) / 2
                ObstructionArea(
                        left = left,
                        top = top,
                        right = right,
                        bottom = bottom,
                        transparent = false
                )
            }
            NotchPosition.BOTTOM -> {
                val left = (width - notchWidth) / 2
                // Mirrors TOP but is anchored to the bottom edge, so top is the display height
                // minus the depth.
                val top = height - notchHeight
                val right = (width + notchWidth) / 2
                val bottom = height
                ObstructionArea(
                        left = left,
                        top = top,
                        right = right,
                        bottom = bottom,
                        transparent = false
                )
            }
            NotchPosition.LEFT -> {
                // Mirrors RIGHT but is anchored at x = 0, so right equals the depth.
                val left = 0
                val top = (height - notchWidth) / 2
                val right = notchHeight
                val bottom = (height + notchWidth) / 2
                ObstructionArea(
                        left = left,
                        top = top,
                        right = right,
                        bottom = bottom,
                        transparent = false
                )
            }
        }
    }

}
