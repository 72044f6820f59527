/*
 * Asserts with assertSame that one graph instance is what AppServices, ServiceLocator and the
 * Application's getAppComponent all hand out, and that the graph holds the Application itself. It
 * also checks that the config state has observers once the start is done.
 */
package start

import app.services2.AppServices
import app.services2.FelisComponent
import com.ixtenix.sabretooth.SabretoothApplication
import felis.services.ServiceLocator
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * J1: the process starts from the manifest: FelisInitProvider builds the core graph and publishes it through
 * AppServices and ServiceLocator before the Application (SabretoothApplication) hands it out, and the start attaches
 * its config state observers.
 */
@RunWith(StartRunner::class)
@Config(application = SabretoothApplication::class)
class StartGraphTest {

    @Test
    fun coreGraphIsBuiltAndPublishedAtProcessStart() {
        val app = RuntimeEnvironment.getApplication() as SabretoothApplication
        val graph = AppServices.instance as FelisComponent
        assertSame(app, graph.application)
        assertSame(graph, ServiceLocator.component)
        assertSame(graph, app.getAppComponent())
        // Observers present here can only have been attached during the start, since the test adds
        // none.
        assertTrue(graph.config.state.hasObservers())
    }
}
