/*
 * Wraps four PackageManager lookups so callers pass a plain Int flag on any API level. On Android
 * 13 (TIRAMISU) and later, the Int is widened to Long and wrapped in the matching flags type;
 * older versions use the Int overload. Flags default to zero. The three name-based lookups throw
 * NameNotFoundException for unknown packages or components, and nothing here catches it.
 */
package app.support

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build

/**
 * The lint suppression covers the newer overload, which is only reached behind the SDK check.
 */
@SuppressLint("NewApi")
fun PackageManager.getPackageInfoCompat(
    packageName: String, flag: Int = 0
): PackageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flag.toLong()))
} else {
    getPackageInfo(packageName, flag)
}

@SuppressLint("NewApi")
fun PackageManager.queryIntentActivitiesCompat(intent: Intent, flag: Int = 0): MutableList<ResolveInfo> =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(flag.toLong()))
    } else {
        queryIntentActivities(intent, flag)
    }


/**
 * The component is built from the context's package name and the given class, so only activities
 * declared under this app's package resolve.
 */
fun PackageManager.getActivityInfoCompat(
    context: Context, activityClass: Class<*>, flags: Int = 0
): ActivityInfo {
    val componentName = ComponentName(context, activityClass)
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getActivityInfo(componentName, PackageManager.ComponentInfoFlags.of(flags.toLong()))
    } else {
        getActivityInfo(componentName, flags)
    }
}

fun PackageManager.getApplicationInfoCompat(
    packageName: String, flags: Int = 0
): ApplicationInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    this.getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(flags.toLong()))
} else {
    this.getApplicationInfo(packageName, flags)
}
