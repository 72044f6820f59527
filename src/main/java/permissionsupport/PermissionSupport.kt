/*
 * Gives the requester a shared log marker, taken from PermissionLog, and a two-argument isGranted
 * that delegates to the Context extension imported under another name.
 */
package permissionsupport

import android.content.Context
import app.permissions.PermissionLog
import com.ixtenix.felis.permissions.Permission
import org.slf4j.Marker
import app.permissions.isGranted as isPermissionGranted

/** The marker the permission requester logs under (the permissions one). */
internal object LogTags {
    val APP: Marker = PermissionLog.marker
}

/** The feature, API-level and runtime check of app.permissions, in the two-argument form the requester calls. */
internal fun isGranted(context: Context, permission: Permission): Boolean = context.isPermissionGranted(permission)
