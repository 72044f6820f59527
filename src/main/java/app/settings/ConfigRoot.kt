/*
 * Gathers every section of the app configuration into one data class with read-only properties.
 */
package app.settings

import com.ixtenix.felis.core.config.domain.Ads
import com.ixtenix.felis.core.config.domain.AntiAddiction
import com.ixtenix.felis.core.config.domain.IxbeNiaConfig

/**
 * Several sections are nullable and may be absent. Placements also defaults to null, so it can be
 * left out when constructing.
 */
data class ConfigRoot(
    val timeStamp: Long,
    val generatedUid: String?,
    val externalApps: List<ExternalApp>,
    val serviceUrls: ServiceUrls,
    val userSupport: UserSupport?,
    val deviceInfo: DeviceInfo?,
    val nativeAppConfig: NativeAppConfig?,
    val analytics: Analytics,
    val ads: Ads,
    val general: General,
    val user: User,
    val videoGallery: VideoGallery,
    val debugInfo: DebugInfo,
    val connectivityTest: ConnectivityTest?,
    val antiAddiction: AntiAddiction?,
    val ixbeNia: IxbeNiaConfig?,
    val placements: Placements? = null
)
