/*
 * Builds a new map of extra request parameters on every read of params: the uid, the app id and
 * whether interest-based ads are allowed.
 */
package app.params

import app.info.EnvironmentInfo
import com.ixtenix.compliance.api.Compliance

class ExtraParamsSourceImpl(
    val compliance: Compliance,
    val environmentInfo: EnvironmentInfo
) : ExtraParamsSource {

    override val params: Map<String, Any>
        get() = mutableMapOf<String, Any>().apply {
            // A missing uid is sent as the literal string "null" rather than leaving the key out.
            put("uid", environmentInfo.getUid() ?: "null")
            put("utm_source", environmentInfo.appId)
            compliance.checker.checkInterestBasedAds(null).allowed.let { put("aGP", it) }
        }
}
