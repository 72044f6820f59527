/*
 * Gathers the parts of the config request body from injected services. getUserData combines the
 * gender, an overriding country code, the tracking ID and the anti-addiction data. getPushState
 * reads the stored token and subscription flag on the notification storage dispatcher. The
 * dispatcher field is the one the download code switches to when building the body.
 */
package app.remoteconfig

import app.analytics3.Analytics
import android.content.Context
import app.compliance.userdata.RemoteConfig
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.compliance.api.data.SubjectData
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.config.dto.AppData
import com.ixtenix.felis.core.config.dto.PostAntiAddictionData
import com.ixtenix.felis.core.config.dto.PostUserData
import com.ixtenix.felis.core.config.dto.PushStateData
import app.countrymanager.CountryManager
import app.info.EnvironmentInfo
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineDispatcher
import app.notification.NotificationRepository
import notifications.SettingsIdProvider
import app.support.PackageSignatures

class RemoteConfigPostBody(
    val context: Context,
    val environmentInfo: EnvironmentInfo,
    val config: Config,
    val countryManager: CountryManager,
    val installedApps: RemoteConfigInstalledApps,
    val analytics: Analytics,
    val compliance: Compliance,
    val antiAddiction: RemoteConfig,
    val notificationRepository: NotificationRepository,
    val dispatcher: CoroutineDispatcher
) {

    /**
     * Yields null when antiAddiction has no user data; otherwise maps its user group and player
     * ID.
     */
    suspend fun getAntiAddictionData(): PostAntiAddictionData? =
        antiAddiction.getUserData()?.let { config ->
            PostAntiAddictionData(
                userAgeGroup = config.userGroup,
                gapiPlayerId = config.playerId
            )
        }

    /**
     * Sends the override only if overriding is enabled, the override is non-empty and it differs
     * from the country last taken from remote config. For example, an override of "DE" with a last
     * known "DE" gives null.
     */
    suspend fun getUserChosenCountryCode(): String? {
        return if (countryManager.isCountryCodeOverrideEnabled()) {
            val override = countryManager.getUserCountryCodeOverride()
            val lastKnown = countryManager.getRemoteConfigCountryCode()

            // if a user override exists and it has been changed from RC value
            if (!override.isNullOrEmpty() && override != lastKnown) {
                override
            } else null
        } else null
    }

    /**
     * Yields null when no token is stored; the subscription flag is read only if a token exists.
     */
    suspend fun getPushState(): PushStateData? {
        return withContext(notificationRepository.storageDispatcher) {
            app.notification.GetRemoteNotificationToken(notificationRepository)()
        }?.let { remoteNotificationToken ->
            val turnedOn = withContext(notificationRepository.storageDispatcher) {
                app.notification.IsSubscribedToRemoteNotifications(notificationRepository)()
            }
            // Example: settings id "abc" and token "t1" give "abc|t1".
            val fullToken = "${SettingsIdProvider.getSettingsId(context)}|${remoteNotificationToken}"

            PushStateData(subscribed = turnedOn, token = fullToken)
        }
    }

    suspend fun getUserData(): PostUserData {
        // The gender is sent as the ordinal of the parsed enum, so reordering that enum changes
        // the value sent.
        return SubjectData.Gender.parse(
            compliance.subjectData.updateSubject(SubjectData.Origin.Internal)?.gender
        ).ordinal.let { gender ->
            val userChosenCountryCode = getUserChosenCountryCode()
            val trackingId = analytics.getFirebaseInstanceId()
            val antiAddictionData = getAntiAddictionData()

            PostUserData(gender, userChosenCountryCode, trackingId, antiAddictionData)
        }
    }

    /**
     * The fingerprint is the first signing hash of this package, or null if there is none.
     */
    fun getAppData(): AppData =
        context.packageName.let { packageName ->
            AppData(
                installerPackageName = environmentInfo.installerPackageName,
                certificateFingerprint =
                    PackageSignatures
                        .getSigningHashes(context, packageName).firstOrNull()
            )
        }
}
