package com.ixtenix.felis.core.info

import android.content.pm.ApplicationInfo

/**
 * All lookups are suspend functions, so they must run from a coroutine.
 */
interface InstalledAppsProvider {

    /**
     * Get installed applications on device
     *
     * @param includingSystemApps Include system android installed apps also
     * @param includeDisabledApps Include disabled apps in result
     */
    suspend fun getInstalledApps(
        includingSystemApps: Boolean = false,
        includeDisabledApps: Boolean = true
    ): List<ApplicationInfo>

    /**
     * Check if application is installed
     *
     * @param packageName Application package name
     */
    suspend fun isInstalled(packageName: String): Boolean

    /**
     * Get installed application version by its package name
     *
     * @param packageName Application package name
     */
    suspend fun getAppVersion(packageName: String): String?
}
