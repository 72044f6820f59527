/*
 * Holds two optional banners; either may be null independently of the other.
 */
package app.settings

data class NativeAppConfig(
    val privacyPolicyBanner: PrivacyPolicyBanner?,
    val appUpdateBanner: AppUpdateBanner?
)
