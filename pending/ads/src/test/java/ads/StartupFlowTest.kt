package ads

import ads.AdInventoryTest.Companion.onlineActivity
import ads.AdInventoryTest.Companion.waitFor
import ads.inventory.AdInventoryHolder
import androidx.lifecycle.lifecycleScope
import app.compliance.userdata.FelisAntiAddiction
import app.compliance.userdata.RemoteConfig
import app.compliance.userdata.RemoteConfig.PlayState
import app.dispatch.HostActivity
import app.lornetia.LorneTiaAds
import app.lornetia.LorneTiaImpl
import app.lornetia.SplashAdLoader
import app.permissions.external.ExternalPermissionsRequest
import app.services2.AppServices
import app.services2.FelisComponent
import com.ixtenix.felis.authentication.AuthenticationProxy
import com.ixtenix.felis.billing.api.BillingDelegate
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import start.StartRunner

/**
 * J23 through the start: the game activity's startup flow (outside China) signs in, loads the splash ad and says it
 * is ready; shown, it reports progress 0 then 1 around the splash ad and then runs its completion listeners.
 */
@RunWith(StartRunner::class)
class StartupFlowTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            backend.Backend.start()
        }
    }

    @Test
    fun splashAdLoadsShowsAndTheFlowCompletes() {
        val activity = onlineActivity()
        val services = AppServices.getInstance()
        val felis = services as FelisComponent
        // The engine initializes the activity's inventory first (its inventory binding's init call).
        val inventory = AdInventoryHolder.inventoryFor(activity)
        inventory.initInventory(adsPersonalized = true, testMode = true, adProviderProxyFactories = emptyList())
        val flow: SplashAdLoader = LorneTiaImpl(
            activity, activity.lifecycleScope, services.compliance,
            object : ExternalPermissionsRequest {
                override suspend fun requestDangerousPermissions() {}
            },
            FelisAntiAddiction,
            LorneTiaAds(
                activity, inventory.splashAd, BillingDelegate, services.config,
                services.session, felis.unconfinedDispatcher.get(), false
            ),
            AuthenticationProxy, felis.deviceRegistrationServiceProvider.get(), false, services.httpClient,
            services.analytics, activity.getSharedPreferences("startup", 0)
        )

        var ready = false
        flow.loadAd { ready = true }
        waitFor { ready }
        waitFor { AuthenticationProxy.isSignedIn() }

        val progress = mutableListOf<Float>()
        var done = false
        var completed = false
        flow.addCompletionListener { completed = true }
        flow.showWithProgress({ progress += it }, { done = true })
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(listOf(0f), progress)
        ShadowDialog.getLatestDialog().dismiss()
        waitFor { done && completed }
        assertEquals(listOf(0f, 1f), progress)
    }

    /**
     * In China, once the splash step is over, play waits until the anti-addiction service allows it (a blocked
     * dialog for each block), the local time is checked before and after, and only then are the delayed
     * permissions asked and the flow done.
     */
    @Test
    fun inChinaTheFlowWaitsUntilPlayIsAllowed() {
        val activity = onlineActivity()
        val services = AppServices.getInstance()
        val felis = services as FelisComponent
        val inventory = AdInventoryHolder.inventoryFor(activity)
        inventory.initInventory(adsPersonalized = true, testMode = true, adProviderProxyFactories = emptyList())
        val steps = mutableListOf<String>()
        val antiAddiction = object : RemoteConfig by FelisAntiAddiction {
            override suspend fun isLocalTimeValid() = false.also { steps += "time" }
            override suspend fun showLocalTimeWarning(fragmentActivity: HostActivity) { steps += "warning" }
            override fun playStateFlow() = flowOf(PlayState.BLOCKED, PlayState.BLOCKED, PlayState.ALLOWED, PlayState.BLOCKED)
            override suspend fun showBlockedDialog(fragmentActivity: HostActivity) { steps += "blocked" }
            override suspend fun showMinorPlayableDialog(fragmentActivity: HostActivity) { steps += "minor" }
        }
        val flow = LorneTiaImpl(
            activity, activity.lifecycleScope, services.compliance,
            object : ExternalPermissionsRequest {
                override suspend fun requestDangerousPermissions() {}
                override suspend fun requestDelayedPermissions() { steps += "permissions" }
            },
            antiAddiction,
            LorneTiaAds(
                activity, inventory.splashAd, BillingDelegate, services.config,
                services.session, felis.unconfinedDispatcher.get(), true
            ),
            AuthenticationProxy, felis.deviceRegistrationServiceProvider.get(), true, services.httpClient,
            services.analytics, activity.getSharedPreferences("startup", 0)
        )

        var done = false
        flow.showWithProgress({}, { done = true })
        waitFor { done }
        assertEquals(listOf("time", "warning", "blocked", "blocked", "time", "minor", "permissions"), steps)
    }
}
