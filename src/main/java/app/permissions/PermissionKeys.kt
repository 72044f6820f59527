/*
 * Builds the preference key names for a permission's stored request count and granted flag from
 * its manifest permission string, formatted with Locale.ROOT so keys do not vary with the device
 * locale.
 */
package app.permissions

import com.ixtenix.felis.permissions.Permission
import java.util.Locale

/**
 * For example, android.permission.CAMERA gives
 * systemPermissionRequestCount_android.permission.CAMERA.
 */
internal fun Permission.requestCountKey(): String {
    return String.format(
        Locale.ROOT,
        "systemPermissionRequestCount_%s",
        manifestPermission
    )
}

internal fun Permission.grantedKey(): String {
    return String.format(
        Locale.ROOT,
        "systemPermissionGranted_%s",
        manifestPermission
    )
}

/** The same keys in the form the permissions preference migration calls them. */
internal object PermissionKeys {
    fun requestCountKey(permission: Permission): String = permission.requestCountKey()
    fun grantedKey(permission: Permission): String = permission.grantedKey()
}
