/*
 * Answers whether a permission counts as granted: a null from the early table means undecided and
 * hands the question to the platform check, while true or false is returned as is.
 */
package app.permissions

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.ixtenix.felis.permissions.Permission
import felis.services.ServiceLocator

internal fun Context.isGranted(permission: Permission): Boolean {
    // Some permissions are settled by device features or API level before the system check
    val result = when (permission.ordinal) {
        // Ordinal 0 is denied outright on a device without the camera feature, without asking the
        // system.
        0 -> if (!ServiceLocator.environmentInfo.deviceInfo.hasFeature("camera")) false else null
        2 -> if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) true else null
        4 -> if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) true else null
        else -> null
    }

    // Below API 23 runtime permissions are granted at install time, so the result is true there;
    // from API 23 on, checkSelfPermission decides.
    return result ?: (
            Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || ContextCompat.checkSelfPermission(this, permission.manifestPermission) == PackageManager.PERMISSION_GRANTED
            )
}
