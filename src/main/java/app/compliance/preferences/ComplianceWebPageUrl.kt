/*
 * Builds the compliance web page address: the base index page, taken from remote storage or from
 * bundled assets, then caller params, device params and a fragment naming the sub-page.
 */
package app.compliance.preferences

import android.net.Uri
import app.info.EnvironmentInfo
import com.ixtenix.compliance.core.collector.Initiator
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider

internal class ComplianceWebPageUrl(
    subPage: String,
    pageParams: Map<String, String>? = mapOf(),
    initiator: Initiator? = null,
    environmentInfo: EnvironmentInfo,
    private val sharedPreferencesDataProvider: SharedPreferencesDataProvider
) {

    /**
     * "iS" is added only when an initiator is given, and a null uid is sent as an empty string.
     */
    private val deviceParams =
        mutableMapOf(
            "os" to "Android",
            "oV" to environmentInfo.deviceInfo.osVersionString,
            "aID" to environmentInfo.appId,
            "appVersion" to environmentInfo.appVersionName,
            "aL" to environmentInfo.appLanguage,
            "sN" to environmentInfo.appStoreGroup,
            "cmV" to "2.9.0",
            "o" to environmentInfo.orientation.toString(),
            "uid" to environmentInfo.getUid().orEmpty()
        ).apply { initiator?.let { put("iS", it.name) } }

    val url: String = run {
        val url = Uri.parse(
            if (sharedPreferencesDataProvider.getIsRemoteWebBundleAvailable()) {
                "https://appassets.androidplatform.net/storage/o7compliance/index.html"
            } else {
                "https://appassets.androidplatform.net/assets/o7compliance/index.html"
            }
        ).buildUpon()
        // Page params go first and device params after; Uri.Builder appends rather than replaces,
        // so a key present in both appears twice, and null pageParams adds nothing.
        pageParams?.forEach { entry -> url.appendQueryParameter(entry.key, entry.value) }
        deviceParams.forEach { entry -> url.appendQueryParameter(entry.key, entry.value) }
        val builtUrl = url.build().toString()
        // A "/" is added unless the string already ends with one; subPage "consent" then ends the
        // URL with "/#consent/".
        val completeUrl = if (!builtUrl.endsWith("/")) "$builtUrl/" else builtUrl

        return@run "$completeUrl#${subPage}/"
    }
}
