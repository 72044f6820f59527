/*
 * Builds a list of installed apps for the remote config, running on the injected dispatcher. It
 * adds every package the provider lists, with its version, and then each given external app that
 * is installed, without a version.
 */
package app.remoteconfig

import android.content.pm.PackageManager
import app.settings.ExternalApp
import com.ixtenix.felis.core.config.dto.InstalledAppData
import kotlinx.coroutines.withContext
import org.slf4j.MarkerFactory

suspend fun RemoteConfigInstalledApps.getApps(externalApps: List<ExternalApp>): List<InstalledAppData> =
    withContext(dispatcher) {
        val installedAppsData = mutableListOf<InstalledAppData>()

        val installedAppsNames = installedAppsProvider.getInstalledApps(true).map { it.packageName }

        logger.trace(MarkerFactory.getMarker("RemoteConfig"), "Installed apps in device: $installedAppsNames")

        for (packageName in installedAppsNames) {
            // A package whose version lookup throws NameNotFoundException is logged and left out,
            // and the rest of the list is still built.
            try {
                installedAppsData += InstalledAppData(
                    packageName,
                    installedAppsProvider.getAppVersion(packageName),
                )
            } catch (e: PackageManager.NameNotFoundException) {
                logger.trace(MarkerFactory.getMarker("RemoteConfig"), "Cannot find version of $packageName")
            }
        }

        // An external app that the first loop already added is added again here, with a null
        // version.
        for (app in externalApps) {
            if (installedAppsProvider.isInstalled(app.packageName)) {
                installedAppsData += InstalledAppData(app.packageName, null)
            }
        }

        installedAppsData
    }
