/*
 * Holds the apps provider, dispatcher and logger that the getApps extension uses to build its
 * list.
 */
package app.remoteconfig

import app.provider2.LoggerHolder
import com.ixtenix.felis.core.info.InstalledAppsProvider
import kotlinx.coroutines.CoroutineDispatcher
import org.slf4j.Logger

class RemoteConfigInstalledApps(
    val installedAppsProvider: InstalledAppsProvider,
    val dispatcher: CoroutineDispatcher,
) {

    val logger: Logger = LoggerHolder.getLogger()
}
