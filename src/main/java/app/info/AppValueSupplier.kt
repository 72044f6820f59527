/*
 * Supplies one app value chosen by index, read lazily by EnvironmentInfoImpl through an unchecked
 * cast to a typed function: the locale tag, package name, version code or user-agent string.
 */
package app.info

import android.os.Build
import com.ixtenix.talkinggingerplayground.R
import app.info.EnvironmentInfoImpl.Companion.LIBRARY_VERSION
import org.slf4j.MarkerFactory
import app.support.getPackageInfoCompat

// Computes the app-related values of EnvironmentInfoImpl, selected by index
class AppValueSupplier(
    val owner: EnvironmentInfoImpl,
    val index: Int
) : () -> Any {

    override fun invoke(): Any {
        // Every index above 2, not only 3, falls into the user-agent branch, which joins app name,
        // version name, backend app id, platform and library version.
        return when (index) {
            // Reads the owner's resettable locale holder, so the tag follows a new locale once the
            // owner resets both holders.
            0 -> owner.locale.getValue().toLanguageTag()
            1 -> owner.context.packageName
            2 -> try {
                owner.context.packageManager.getPackageInfoCompat(owner.context.packageName)
                    .run {
                        // API 28 and later give the full long version code; older releases widen
                        // the int versionCode.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) longVersionCode
                        else versionCode.toLong()
                    }
            } catch (e: Exception) {
                owner.logger.error(MarkerFactory.getMarker("EnvironmentInfo"), "Error while retrieving app version", e)
                // Any failure is logged and yields version code 1 instead of propagating.
                1L
            }
            else -> "" + owner.context.getString(R.string.felis_app_name_compact) + "/" + owner.appVersionName + " (" + owner.backendAppId + "; " + owner.platform + "; $LIBRARY_VERSION) (gzip)"
        }
    }
}
