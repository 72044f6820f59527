/*
 * Checks the environment info that the graph built at start hands out. The identifiers equal the
 * package name, the build is a release build with no flavor, and the user agent is assembled from
 * the version name, the package and the library version. A second instance taken from the same
 * graph's provider must see the first launch as already reported and must share the app token.
 * This only works because the first instance answers isFirstLaunch before the second is built.
 */
package services

import android.app.Activity
import app.services2.AppServices
import app.services2.FelisComponent
import com.ixtenix.felis.core.info.AppBuildType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import start.StartRunner

/** J9 through the start: environment info from the package, resources and core preferences; first launch once, app token and UID kept. */
@RunWith(StartRunner::class)
class EnvironmentInfoTest {

    @Test
    fun valuesComeFromThePackageAndResourcesAndFirstLaunchIsReportedOnce() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(Activity::class.java).setup()
        val info = AppServices.instance.environmentInfo

        assertEquals(app.packageName, info.appId)
        assertEquals(app.packageName, info.backendAppId)
        assertEquals("Android", info.platform)
        assertEquals(AppBuildType.RELEASE, info.appBuildType)
        assertEquals(null, info.appBuildFlavor)
        assertEquals("Game/${info.appVersionName} (${app.packageName}; Android; ${info.libraryVersion}) (gzip)", info.userAgentName)
        assertTrue(info.internalStoragePath.endsWith("/.outfit7"))
        assertEquals(info.retrieveUid(), info.getUid())
        assertTrue(info.isFirstLaunch())

        // The provider builds a fresh instance that reads the first-launch flag again; the first
        // instance already answered true, so this one answers false.
        val next = (AppServices.instance as FelisComponent).environmentInfoImplProvider.get()
        assertEquals(false, next.isFirstLaunch())
        assertEquals(info.appToken, next.appToken)
    }
}
