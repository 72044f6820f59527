/*
 * Reports device facts for DeviceInfoProvider from Build constants, from the Context that
 * contextProvider returns, and from the injected list of SystemFeature objects. Each getter
 * computes its value fresh on every read, except the CPU core count, which is cached after first
 * use. Getters that need a Context call contextProvider.get() each time. hasFeature mixes
 * package-manager checks with a lookup through findSystemFeature. webViewInfo prefers the package
 * reported by WebViewPackages and falls back to reflection on framework classes.
 */
package app.info

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Point
import android.os.BatteryManager
import android.os.Build
import javax.inject.Provider
import app.math.RoundingUtils
import app.support.currentDisplay
import app.webview.WebViewPackages
import com.ixtenix.felis.core.info.BatteryInfo
import com.ixtenix.felis.core.info.systemfeature.SystemFeature
import java.util.Date
import java.util.TimeZone
import kotlin.math.max

/**
 * Retrieves various pieces of information of the current system, such as device model,
 * screen dimensions, CPU cores or OS and API versions.
 *
 * @param contextProvider Context.
 * @param systemFeatures System features available to the app.
 */
class SystemInfoProvider(
    private val contextProvider: Provider<Context>,
    private val systemFeatures: List<SystemFeature>
) : DeviceInfoProvider {

    override val manufacturer: String
        get() = Build.MANUFACTURER

    override val sdkVersion: Int
        get() = Build.VERSION.SDK_INT

    override val model: String
        get() = Build.MODEL

    /**
     * In landscape, width and height are swapped so the values come in portrait order; for
     * example, landscape metrics of 2400x1080 give ScreenProperties(1080, 2400, ...).
     */
    override val screenInfo: ScreenProperties
        get() {
            val context = contextProvider.get()
            val dm = context.resources.displayMetrics
            val configuration = context.resources.configuration
            // The mask keeps only the screen size class bits of screenLayout.
            val screenSize = configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            return if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                ScreenProperties(
                    dm.widthPixels, dm.heightPixels, screenSize, dm.densityDpi
                )
            } else {
                ScreenProperties(
                    dm.heightPixels, dm.widthPixels, screenSize, dm.densityDpi
                )
            }
        }

    /**
     * Computed once, on first read of coreCount.
     */
    private val coreCountLazy = lazy {
        Runtime.getRuntime().availableProcessors()
    }

    override val coreCount: Int
        get() = coreCountLazy.value

    override fun hasFeature(feature: String): Boolean {
        // Only these five names are recognised; any other name returns false.
        when (feature) {
            "accelerometer" -> return contextProvider.get().packageManager.hasSystemFeature(
                PackageManager.FEATURE_SENSOR_ACCELEROMETER
            )

            "gyroscope" -> return contextProvider.get().packageManager.hasSystemFeature(
                PackageManager.FEATURE_SENSOR_GYROSCOPE
            )

            "vibrate" -> {
                // The answer for vibrate comes from the injected feature with id "vibrate"; if the
                // list has no such entry, the method returns false.
                val sf = findSystemFeature("vibrate")
                if (sf != null) {
                    return sf.isSupported()
                }
            }

            "microphone" -> return contextProvider.get().packageManager.hasSystemFeature(
                PackageManager.FEATURE_MICROPHONE
            )

            "camera" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // FEATURE_CAMERA_ANY is queried only on M and later; earlier versions fall through
                // to false.
                return contextProvider.get().packageManager.hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_ANY
                )
            }
        }
        return false
    }

    override val webViewInfo: WebViewInfo?
        get() {
            val context = contextProvider.get()
            val sdkVersion = Build.VERSION.SDK_INT

            var packageInfo = 
                WebViewPackages.loadedWebViewPackage()

            if (packageInfo == null) {
                var currentWebViewPackage: String? = null
                try {
                    // The framework class that names the current WebView package differs by API
                    // level; any reflection failure is swallowed and leaves the name null.
                    if (sdkVersion <= Build.VERSION_CODES.M) {
                        val webViewFactoryClass =
                            Class.forName("android.webkit.WebViewFactory")
                        val getLoadedPackageNameMethod =
                            webViewFactoryClass.getMethod("getWebViewPackageName")
                        currentWebViewPackage =
                            getLoadedPackageNameMethod.invoke(null) as String?
                    } else {
                        val webViewUpdateServiceClass = Class.forName(
                            "android.webkit.WebViewUpdateService"
                        )
                        val getLoadedPackageNameMethod =
                            webViewUpdateServiceClass.getMethod("getCurrentWebViewPackageName")
                        currentWebViewPackage =
                            getLoadedPackageNameMethod.invoke(null) as String?
                    }
                } catch (e: ReflectiveOperationException) {
                    // ignore
                }

                if (currentWebViewPackage != null) {
                    val pm = context.packageManager
                    // Flags 0 request only basic package info; a package that is not installed
                    // gives null.
                    packageInfo = try {
                        val flags = 0
                        pm.getPackageInfo(currentWebViewPackage, flags)
                    } catch (e: PackageManager.NameNotFoundException) {
                        null
                    }
                }
            }

            return if (packageInfo != null) {
                // A missing versionName is reported as an empty string.
                WebViewInfo(packageInfo.packageName, packageInfo.versionName.orEmpty())
            } else {
                null
            }
        }

    override val osVersionString: String
        get() = "Android OS ${Build.VERSION.RELEASE} / API-${Build.VERSION.SDK_INT} (${Build.ID}/${Build.VERSION.INCREMENTAL})"

    override val osRelease: String
        get() = Build.VERSION.RELEASE

    override val batteryInfo: BatteryInfo
        get() {
            // Registering a null receiver only returns the last sticky battery broadcast without
            // subscribing; it returns null when there is none.
            val intent = contextProvider.get().registerReceiver(
                null,
                IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            )
            var batteryPercentage = 0f
            var isCharging = false
            if (intent != null) {
                val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                // If either extra is missing, the percentage stays 0; for example, level 45 and
                // scale 100 give 45.0, and level 3 and scale 4 give 75.0.
                if (level != -1 && scale != -1) {
                    batteryPercentage =
                        level.toFloat() / scale.toFloat() * 100f
                }
                // A full battery counts as charging.
                isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL
            }
            return BatteryInfo(
                RoundingUtils.roundToInt(batteryPercentage), isCharging
            )
        }

    override fun findSystemFeature(id: String): SystemFeature? {
        // Returns the first feature whose id matches, or null when none does.
        return systemFeatures.find { it.id == id }
    }

    override val timeZoneOffset: Int
        get() {
            val tz = TimeZone.getDefault()
            val now = Date().time
            // getOffset for the current instant includes daylight saving; for example, UTC+1 gives
            // 3600000.
            return tz.getOffset(now)
        }

    override val primaryAbi: String
        get() = Build.SUPPORTED_ABIS[0]

    override fun getDisplayScale(activity: Activity) =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            1f
        } else {
            val currentDisplay = activity.currentDisplay()
            val mode = currentDisplay.mode
            // The longest side of the physical mode is compared with the longest side of the real
            // size; for example, 2560 physical and 1920 real give about 1.333.
            val maxSizePhysical = max(mode.physicalWidth, mode.physicalHeight)
            val realPoint = Point()
            currentDisplay.getRealSize(realPoint)
            val currentSizeNonScaled = max(realPoint.x, realPoint.y)
            // When the physical side is not larger, the result is 1, so the value never drops
            // below 1.
            if (maxSizePhysical > currentSizeNonScaled) {
                maxSizePhysical / currentSizeNonScaled.toFloat()
            } else {
                // no scaling
                1f
            }
        }
}
