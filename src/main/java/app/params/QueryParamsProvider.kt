/*
 * Assembles the common query-parameter map from app, library, locale, device, screen,
 * connectivity, consent and store values. Both suspend entry points fetch the uid first and then
 * delegate to the non-suspending builder or to the private signer. The builder adds the signature
 * entries only when a signature type is given.
 */
package app.params

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.res.ResourcesCompat
import app.info.EnvironmentInfo
import app.signature.SignatureType
import app.signature.Signer
import app.support.PlayStoreChecker
import app.support.queryIntentActivitiesCompat
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.talkinggingerplayground.R
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking

class QueryParamsProvider(
        val context: Context,
        val config: Config,
        val compliance: Compliance,
        val environmentInfo: EnvironmentInfo,
        val signatureProvider: Signer,
        val connectivityObserver: ConnectivityObserver
) : CommonQueryParamsProvider {

    /**
     * Computed on first access only and then cached for this provider's lifetime; a null result
     * leaves "nALV" out of the map.
     */
    val alternateLibraryVersion: Lazy<String?> = lazy(AlternateLibraryVersionCalculator::calculate)

    /**
     * Resolves the uid itself, then signs with the caller's timestamp so that "t" equals nowMs.
     */
    override suspend fun generateSignatureParams(
            signatureType: SignatureType,
            nowMs: Long
    ): Map<String, Any> =
            generateSignatureParams(
                    signatureType,
                    environmentInfo.retrieveUid(),
                    nowMs
            )

    override suspend fun generateParams(signatureType: SignatureType?): Map<String, Any> {
        val uid = environmentInfo.retrieveUid()
        return buildQueryParams(signatureType, uid)
    }

    override fun buildQueryParams(signatureType: SignatureType?, uid: String): Map<String, Any> {
        return mutableMapOf<String, Any>().apply {
            // The offset is converted from milliseconds to seconds, e.g. 19800000 ms becomes
            // 19800.
            val utcOffset = TimeUnit.MILLISECONDS.toSeconds(
                    environmentInfo.deviceInfo.timeZoneOffset.toLong()
            )
            val device = environmentInfo.deviceInfo
            // Blocks the calling thread until the features are fetched, because this builder does
            // not suspend; if the features or the code are null, "cCF" falls back to the
            // environment country code.
            val clientCountryCodeFeature= runBlocking { config.getFeatures()?.clientCountryCode }
            val aId = environmentInfo.appId
            put("aId", aId)
            put("aV", environmentInfo.appVersionName)
            put("p", environmentInfo.platform)
            put("lV", environmentInfo.libraryVersion)
            put("pLV", environmentInfo.libraryVersion)
            alternateLibraryVersion.value?.let { put("nALV", it) }
            put("cMV", compliance.complianceConfigVersion)
            put("u", uid)
            put("lC", environmentInfo.localeCode)
            put("cCF", clientCountryCodeFeature ?: environmentInfo.countryCode)
            put("dM", device.model)
            put("dTM", device.coreCount)
            put("oV", device.osRelease)
            put("cABI",environmentInfo.deviceInfo.primaryAbi)
            // Three cases: "p" when isNetworkAvailable() is true, otherwise "v" if isConnected()
            // still reports true, else "n".
            val aIT = when {
                (!connectivityObserver.isNetworkAvailable()) -> {
                    if (connectivityObserver.isConnected()) {
                        "v"
                    } else {
                        "n"
                    }
                }
                else -> "p"
            }
            put("aIT", aIT)
            val screenInfo = device.screenInfo
            put("dW", screenInfo.width)
            put("dH", screenInfo.height)
            // Read from a dimen resource as a float and sent as a string, e.g. 1.5 becomes "1.5".
            val screenScaleFactor = ResourcesCompat.getFloat(context.resources, R.dimen.felis_be_screen_scale_factor).toString()
            put("sSF", screenScaleFactor)
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale is; size 5 and dpi
            // 420 give "5,420".
            val screenSize = String.format(
                    Locale.ENGLISH,
                    "%d,%d",
                    screenInfo.size,
                    screenInfo.dpi
            )
            put("sSFa", screenSize)
            put("tZO", utcOffset)
            // Puts the boolean allowed flag of the interest-based-ads check, which is called with
            // a null argument.
            compliance.checker.checkInterestBasedAds(null).allowed.let { put("aGP", it) }
            put("sdk", device.sdkVersion.toString())
            put("gE", device.hasFeature("gyroscope"))
            put("hGSI", PlayStoreChecker.isFromPlayStore(context))
            val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=${context.packageName}")
            )
            val activities = context.packageManager.queryIntentActivitiesCompat(intent)
            put("hAMU", activities.isNotEmpty())
            // The signature entries are added last, so "s" and "t" replace any earlier keys with
            // those names; the timestamp is taken at build time.
            if (signatureType != null) {
                val nowMs = System.currentTimeMillis()
                putAll(
                        generateSignatureParams(
                                signatureType,
                                uid,
                                nowMs
                        )
                )
            }
        }
    }

    // Signature ("s") and its timestamp ("t") as query parameters
    private fun generateSignatureParams(
            signatureType: SignatureType,
            uid: String,
            nowMs: Long
    ): Map<String, Any> {
        // The signature is computed from the type, the uid and the timestamp, and the linked map
        // keeps "s" before "t" when iterated.
        val signature = signatureProvider.sign(signatureType, uid, nowMs)
        return linkedMapOf("s" to signature, "t" to nowMs)
    }
}
