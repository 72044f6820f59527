package app.userstate

import android.app.Activity
import app.network.AppUserApi
import app.services2.AppServices
import backend.Backend
import backend.FeatureRoutes
import com.ixtenix.felis.userstate.UserStateImpl
import dagger.internal.DoubleCheck
import felis.services.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import org.slf4j.MarkerFactory
import start.StartRunner
import userstate.RetrofitProvider

/** J33's backend leg: the clean-data request deletes the install's user at the backend, then reports success. */
@RunWith(StartRunner::class)
class CleanUserDataRequestTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            Backend.start()
        }
    }

    @Test
    fun userIsDeletedAtTheBackendBeforeSuccess() {
        Robolectric.buildActivity(Activity::class.java).setup()
        val services = AppServices.instance
        // The API as UserStateProvider builds it: the app's Retrofit through RetrofitProvider.
        @Suppress("UNCHECKED_CAST") val provider = RetrofitProvider { services.navigator } as javax.inject.Provider<AppUserApi>
        val api = DoubleCheck.lazy(provider)
        val userState = UserStateImpl(MarkerFactory.getMarker("UserState"), services.commonQueryParamsProvider, ServiceLocator.environmentInfo, api)
        val outcome = mutableListOf<String>()

        val done = GlobalScope.async(Dispatchers.IO) {
            CleanUserDataRequest(userState, onSuccess = { outcome += "success" }, onFailure = { outcome += "failure" })(this)
        }
        repeat(400) {
            if (done.isCompleted) return@repeat
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        assertTrue("the request did not finish", done.isCompleted)
        done.getCompleted()

        assertEquals(listOf("success"), outcome)
        val uid = runBlocking { ServiceLocator.environmentInfo.retrieveUid() }
        assertTrue(uid in FeatureRoutes.deletedUsers)
    }
}
