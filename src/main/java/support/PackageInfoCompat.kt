package support

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import app.support.getPackageInfoCompat as packageInfoCompat

/** The package info lookup (app.support's, API 33 aware) in the form the news code calls, the package manager first. */
fun getPackageInfoCompat(packageManager: PackageManager, packageName: String, flags: Int): PackageInfo =
    packageManager.packageInfoCompat(packageName, flags)
