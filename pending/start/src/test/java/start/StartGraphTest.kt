package start

import app.services2.AppServices
import app.services2.FelisComponent
import com.ixtenix.sabretooth.SabretoothApplication
import felis.services.ServiceLocator
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * J1: Robolectric starts the process from the manifest (SabretoothApplication, FelisInitProvider); the core graph
 * is built and published through AppServices and ServiceLocator.
 */
@RunWith(RobolectricTestRunner::class)
class StartGraphTest {

    @Test
    fun coreGraphIsPublishedAtProcessStart() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is SabretoothApplication)
        val graph = AppServices.instance
        assertTrue(graph is FelisComponent)
        assertSame(app, (graph as FelisComponent).application)
        assertSame(graph, ServiceLocator.component)
        assertSame(graph, (app as SabretoothApplication).getAppComponent())
    }
}
