/*
 * Supplies the country code, backend app id and version name by index for EnvironmentInfoImpl,
 * falling back to a fixed value whenever the source is empty or missing.
 */
package app.info

import android.content.pm.PackageManager
import com.ixtenix.talkinggingerplayground.R
import org.slf4j.MarkerFactory
import app.support.getPackageInfoCompat

// Computes the region- and version-related values of EnvironmentInfoImpl, selected by index
class RegionValueSupplier(
    val owner: EnvironmentInfoImpl,
    val index: Int
) : () -> Any? {

    override fun invoke(): Any? {
        return when (index) {
            // An empty country, as in a language-only locale such as "en", becomes "ZZ".
            0 -> owner.locale.getValue().country.ifEmpty { null } ?: "ZZ"
            // An empty override resource falls back to the package name.
            1 -> owner.context.getString(R.string.felis_backend_app_id_override).ifEmpty { owner.appId }
            else -> try {
                // Only NameNotFoundException is caught; a missing package or a null versionName
                // both end as an empty string.
                owner.context.packageManager.getPackageInfoCompat(owner.appId).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                owner.logger.error(MarkerFactory.getMarker("EnvironmentInfo"), "Could not find package to fetch version name", e)
                null
            } ?: ""
        }
    }
}
