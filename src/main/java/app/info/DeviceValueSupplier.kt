/*
 * Supplies device and build values by index for EnvironmentInfoImpl: the platform string, the
 * system locale, the installer package name and the build type. The owner caches each result in a
 * property delegate, and the locale goes into a holder it can reset.
 */
package app.info

import android.content.res.Resources
import android.os.Build
import androidx.core.os.ConfigurationCompat
import com.ixtenix.felis.core.info.AppBuildType
import com.ixtenix.talkinggingerplayground.R
import org.slf4j.MarkerFactory
import java.util.Locale

// Computes the device-related values of EnvironmentInfoImpl, selected by index
class DeviceValueSupplier(
    val owner: EnvironmentInfoImpl,
    val index: Int
) : () -> Any {

    override fun invoke(): Any {
        // Indices above 2 upper-case the build type resource in Locale.ROOT and map it with
        // valueOf, which throws if it names no AppBuildType constant.
        return when (index) {
            0 -> {
                val restId = owner.context.getString(R.string.felis_config_rest_id)
                // An empty rest id gives plain "Android"; a rest id "abc" gives "Android-abc".
                if (restId.isEmpty()) "Android" else "Android-$restId"
            }
            1 -> {
                // Reads the system-wide configuration, not the app context's, so the device locale
                // list is used.
                val locales = ConfigurationCompat.getLocales(Resources.getSystem().configuration)
                if (locales.isEmpty) {
                    owner.logger.error(MarkerFactory.getMarker("EnvironmentInfo"), "Empty Resources configuration locale")
                    Locale.getDefault()
                } else {
                    // The first entry must be non-null; a null one throws IllegalStateException.
                    checkNotNull(locales[0]) { "Empty locale" }
                }
            }
            // Any exception from the package manager, a null name or an empty name all become
            // "unknown".
            2 ->
                runCatching {
                    // API 30 and later use getInstallSourceInfo; older versions use the deprecated
                    // getInstallerPackageName.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        owner.context.packageManager.getInstallSourceInfo(owner.appId).installingPackageName
                    } else {
                        @Suppress("DEPRECATION")
                        owner.context.packageManager.getInstallerPackageName(owner.appId)
                    }
                }
                    .getOrNull()
                    ?.takeIf { it.isNotEmpty() }
                ?: "unknown"
            else -> owner.context.getString(R.string.felis_app_build_type).uppercase(Locale.ROOT)
                .let { AppBuildType.valueOf(it) }
        }
    }
}
