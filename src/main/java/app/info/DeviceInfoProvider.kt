package app.info

import android.app.Activity
import com.ixtenix.felis.core.info.BatteryInfo
import com.ixtenix.felis.core.info.systemfeature.SystemFeature

/**
 * Read-only view of device, OS, screen, battery and feature information.
 */
interface DeviceInfoProvider {

    /**
     * @return the device manufacturer.
     */
    val manufacturer: String

    /**
     * @return the Android SDK version of the device as integer.
     */
    val sdkVersion: Int

    /**
     * @return the device model.
     */
    val model: String

    /**
     * @return the current device screen info.
     */
    val screenInfo: ScreenProperties

    /**
     * @return the number of available device CPU cores.
     */
    val coreCount: Int

    /**
     * Check if the given device feature is available.
     *
     * @param feature passed feature name. The method will check for accelerometer, gyroscope, vibration, microphone, and camera features.
     * @return whether the given feature is available.
     */
    fun hasFeature(feature: String): Boolean

    /**
     * @return information about the webview package.
     */
    val webViewInfo: WebViewInfo?

    /**
     * @return the combined OS name and version string.
     */
    val osVersionString: String

    /**
     * @return the OS release (version) string.
     */
    val osRelease: String

    /**
     * @return the current device battery information.
     */
    val batteryInfo: BatteryInfo

    /**
     * Get a specified system feature.
     *
     * @param id passed ID of the system feature.
     * @return When it is not found is returned `null`. Otherwise, the pointed feature following the ID is returned.
     */
    fun findSystemFeature(id: String): SystemFeature?

    /**
     * @return the current timezone offset from UTC in milliseconds.
     */
    val timeZoneOffset: Int

    /**
     * @return the primary ABI of the device's CPU
     */
    val primaryAbi: String

    /**
     * Returns the factor between the number of physical screen pixels and display points.
     * Returned value is always greater than or equal to 1.0.
     */
    fun getDisplayScale(activity: Activity): Float
}
