package app.userstate

import app.network.AppUserApi
import app.services2.AppServices
import backend.Backend
import backend.FeatureRoutes
import com.ixtenix.felis.userstate.UserStateImpl
import dagger.Lazy
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import androidx.fragment.app.FragmentActivity
import org.robolectric.shadows.ShadowLooper
import org.slf4j.MarkerFactory
import start.StartRunner

@RunWith(StartRunner::class)
class ClearUserDataTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            Backend.start()
        }
    }

    /** J33: the backend delete, on the start's REST client, names the install's uid; only its success goes on. */
    @Test
    fun backendDeleteNamesTheUidThenSucceeds() {
        Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val services = AppServices.instance
        val api = Lazy { services.navigator.create(AppUserApi::class.java) }
        val userState = UserStateImpl(MarkerFactory.getMarker("UserState"), services.commonQueryParamsProvider, services.httpClient, api)
        val outcome = AtomicReference("")

        // The request runs off the main thread, which the test keeps turning (the start's uid and config post to it).
        CoroutineScope(Dispatchers.IO).launch {
            CleanUserDataRequest(userState, { outcome.set("success") }, { outcome.set("failure") })(this)
        }
        var turns = 0
        while (outcome.get().isEmpty() && turns++ < 200) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }

        assertEquals("success", outcome.get())
        assertTrue(services.httpClient.getUid() in FeatureRoutes.deletedUsers)
    }
}
