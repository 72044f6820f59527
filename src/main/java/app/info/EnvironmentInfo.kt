/*
 * Declares the app, device and advertising values the program reads about its environment, with
 * suspending calls for values that need storage access or waiting.
 */
package app.info

import advertising.AdvertisingIdInfo
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.felis.core.info.AppBuildType

interface EnvironmentInfo {

    /**
     * Suspends until a uid is available, unlike getUid, which returns the current value or null.
     */
    suspend fun retrieveUid(): String
    val appBuildType: AppBuildType
    val appName: String
    val appVersionCode: Long

    val deviceInfo: DeviceInfoProvider
    val appStoreGroup: String
    val installerPackageName: String
    val appId: String
    val appLanguage: String
    val appToken: String
    val countryCode: String
    val internalStoragePath: String
    val libraryVersion: String
    val platform: String
    val publisherId: String
    fun getUid(): String?
    val userAgentName: String

    /**
     * Returns whatever advertising id info is currently held, possibly null, without waiting;
     * fetchAdvertisingId suspends instead.
     */
    fun getAdvertisingId(): AdvertisingIdInfo?

    suspend fun isFirstLaunch(): Boolean

    val localeCode: String
    val orientation: Orientation
    val appSignature: String?

    val appVersionName: String

    suspend fun getComplianceAdvertisingId(compliance: Compliance): String?

    suspend fun fetchAdvertisingId(): AdvertisingIdInfo

    /**
     * The shown implementation hands the listener to the advertising id manager's addWeakRef.
     */
    fun addAdvertisingIdListener(listener: AdvertisingIdListener)

    val backendAppId: String
    val appBuildFlavor: String?

    interface AdvertisingIdListener {

        // The info passed may be null.
        fun onAdvertisingIdChanged(info: AdvertisingIdInfo?)
    }

}
