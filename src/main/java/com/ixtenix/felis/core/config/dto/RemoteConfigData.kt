/*
 * Describes the remote configuration object, mapping each short or descriptive JSON key onto a
 * named property through @Json.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property is nullable and defaults to null, so a missing key or an explicit null leaves
 * that property null instead of failing. For example, {"gts":5} yields gts 5 and every other
 * property null. This differs from the required keys in PushStateData and PromoData. Setting
 * generateAdapter lets Moshi use a dedicated adapter class, like the ones beside it, instead of
 * reflection. Key matching is case-sensitive, so pc (promoData) and pC (privacyConfiguration) are
 * separate keys.
 */
@JsonClass(generateAdapter = true)
data class RemoteConfigData(
    @Json(name = "THIS_IS_A_BACKEND_OVERRIDDEN_GRID")
    val backendOverriddenGrid: String? = null,
    @Json(name = "gts")
    val gts: Long? = null,
    @Json(name = "eAs")
    val externalApps: List<ExternalAppData>? = null,
    @Json(name = "sDL")
    val serviceDiscovery: ServiceDiscoveryData? = null,
    @Json(name = "generatedUid")
    val generatedUid: String? = null,
    @Json(name = "clientCountryCode")
    val clientCountryCode: String? = null,
    @Json(name = "uSD")
    val userSupport: UserSupportData? = null,
    @Json(name = "pnp")
    val pushNotificationProvider: String? = null,
    @Json(name = "dI")
    val deviceInfo: DeviceInfoData? = null,
    @Json(name = "nUB")
    val nativePrivacyPolicyBanner: NativePrivacyPolicyBannerData? = null,
    @Json(name = "updateUrl")
    val updateUrl: String? = null,
    @Json(name = "updateTitle")
    val updateTitle: String? = null,
    @Json(name = "updateAction")
    val updateAction: String? = null,
    @Json(name = "ad")
    val ad: Ad? = null,
    @Json(name = "activeEventGroups")
    val activeEventGroups: List<String>? = null,
    @Json(name = "reportingId")
    val reportingId: String? = null,
    @Json(name = "firstInstall")
    val firstInstall: Boolean? = null,
    @Json(name = "uD")
    val userData: UserData? = null,
    @Json(name = "h")
    val isH: Boolean? = null,
    @Json(name = "vGU")
    val videoGalleryUrl: String? = null,
    @Json(name = "ext")
    val ext: Ext? = null,
    @Json(name = "cT")
    val connectivityTest: ConnectivityTestData? = null,
    @Json(name = "dGC")
    val debugGridConfig: DebugGridConfigData? = null,
    @Json(name = "aAGC")
    val antiAddiction: AntiAddictionData? = null,
    @Json(name = "rNP")
    val receiptNotifyProvider: String? = null,
    @Json(name = "pC")
    val privacyConfiguration: PrivacyConfigurationData? = null,
    @Json(name = "pc")
    val promoData: PromoData? = null
)
