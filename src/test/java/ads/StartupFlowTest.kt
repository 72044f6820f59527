/*
 * Builds the startup flow, a LorneTiaImpl used as a SplashAdLoader, over a fresh online activity.
 * It is wired to the app services and the activity's ad inventory. Each test can swap compliance,
 * anti-addiction, authentication and the two permission steps for recording objects that delegate
 * to the real ones. loadAd is followed by sign-in (in China, consent and dangerous permissions
 * first) and a ready callback. showWithProgress shows the splash ad or, in China, waits on the
 * play state, then runs the delayed permissions and reports done. Recorded steps are compared with
 * an exact expected order.
 */
package ads

import ads.AdInventoryTest.Companion.onlineActivity
import testing.waitFor
import ads.inventory.AdInventoryHolder
import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.compliance.userdata.FelisAntiAddiction
import app.compliance.userdata.RemoteConfig
import app.compliance.userdata.RemoteConfig.PlayState
import app.dispatch.HostActivity
import app.lornetia.LorneTiaAds
import app.lornetia.LorneTiaImpl
import app.lornetia.SplashAdLoader
import app.permissions.external.ExternalPermissionsRequest
import app.session.ConsentCallback
import app.session.SessionListener
import android.content.Context
import compliance.data.PreferenceChange
import testing.awaitMain
import app.services2.AppServices
import app.services2.FelisComponent
import auth.AuthenticationException
import auth.AuthenticationType
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.felis.authentication.Authentication
import com.ixtenix.felis.authentication.AuthenticationProxy
import com.ixtenix.felis.billing.api.BillingDelegate
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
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

    /** The flow as SettingsScreenFactory builds it, on an activity whose inventory the engine initialized first. */
    private fun startupFlow(
        activity: FragmentActivity,
        isChina: Boolean = false,
        antiAddiction: RemoteConfig = FelisAntiAddiction,
        authentication: Authentication = AuthenticationProxy,
        compliance: Compliance = AppServices.getInstance().compliance,
        onDangerousPermissions: () -> Unit = {},
        onDelayedPermissions: () -> Unit = {},
    ): SplashAdLoader {
        val services = AppServices.getInstance()
        val felis = services as FelisComponent
        val inventory = AdInventoryHolder.inventoryFor(activity)
        // The inventory is initialized in test mode with no proxy factories before the flow is
        // built. LorneTiaAds takes its splash ad.
        inventory.initInventory(adsPersonalized = true, testMode = true, adProviderProxyFactories = emptyList())
        return LorneTiaImpl(
            activity, activity.lifecycleScope, compliance,
            object : ExternalPermissionsRequest {
                // Both permission steps call the test's lambdas, which do nothing by default.
                override suspend fun requestDangerousPermissions() = onDangerousPermissions()
                override suspend fun requestDelayedPermissions() = onDelayedPermissions()
            },
            antiAddiction,
            LorneTiaAds(
                activity, inventory.splashAd, BillingDelegate, services.config,
                services.session, felis.unconfinedDispatcher.get(), isChina
            ),
            authentication, felis.deviceRegistrationServiceProvider.get(), isChina, services.environmentInfo,
            services.analytics, activity.getSharedPreferences("startup", 0)
        )
    }

    @Test
    fun splashAdLoadsShowsAndTheFlowCompletes() {
        val flow = startupFlow(onlineActivity())

        var ready = false
        flow.loadAd { ready = true }
        // ready and sign-in are awaited separately, since ready can come before the sign-in check
        // passes.
        waitFor { ready }
        waitFor { AuthenticationProxy.isSignedIn() }

        val progress = mutableListOf<Float>()
        var done = false
        var completed = false
        flow.addCompletionListener { completed = true }
        flow.showWithProgress({ progress += it }, { done = true })
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // While the dialog shows, only progress 0 has been reported. Dismissing adds 1, then done
        // and the completion listener follow.
        assertEquals(listOf(0f), progress)
        ShadowDialog.getLatestDialog().dismiss()
        waitFor { done && completed }
        assertEquals(listOf(0f, 1f), progress)
    }

    /**
     * A failed authentication start, when connected, offers the retry dialog, whose action starts it again; the
     * flow is ready once it succeeds. Not connected, the failure lets the flow go on with no dialog.
     */
    @Test
    fun aFailedAuthenticationStartIsRetriedOnlyWhenConnected() {
        // Each pass uses a fresh activity and fresh counters.
        for (connected in listOf(true, false)) {
            var attempts = 0
            val retryDialogs = mutableListOf<Int>()
            val authentication = object : Authentication by AuthenticationProxy {
                override fun isConnected() = connected
                override suspend fun ensureSignedIn(activity: Activity) {
                    // The first sign-in throws with code 7 and later ones succeed. Connected: 1
                    // fails, the retry action runs, 2 succeeds, giving attempts = 2 and a request
                    // code of 7. Not connected: a single attempt, no dialog, ready anyway.
                    if (++attempts == 1) throw AuthenticationException(7, "no connection")
                }
                // The retry dialog's action runs at once, and its request code is recorded.
                override fun executeAction(activity: HostActivity, type: AuthenticationType, requestCode: Int, action: () -> Unit) {
                    retryDialogs += requestCode
                    action()
                }
            }
            var ready = false
            startupFlow(onlineActivity(), authentication = authentication).loadAd { ready = true }
            waitFor { ready }
            assertEquals(if (connected) 2 else 1, attempts)
            assertEquals(if (connected) listOf(7) else emptyList<Int>(), retryDialogs)
        }
    }

    /**
     * In China the privacy consent comes first: refused, the game activity closes and the flow is never ready;
     * given (the app's compliance, which at the start has nothing to collect yet and completes at once), the
     * dangerous permissions are asked and then the flow is ready.
     */
    @Test
    fun inChinaConsentComesBeforeThePermissions() {
        for (given in listOf(true, false)) {
            val steps = mutableListOf<String>()
            val activity = onlineActivity()
            val app = AppServices.getInstance().compliance
            // Every call delegates to the app's compliance except showDialog, which records
            // "consent" and then either passes on to the real dialog or denies.
            val compliance = object : Compliance by app {
                override fun showDialog(activity: Activity, callback: ConsentCallback) {
                    steps += "consent"
                    if (given) app.showDialog(activity, callback) else callback.onDenied()
                }
            }
            var ready = false
            startupFlow(activity, isChina = true, compliance = compliance, onDangerousPermissions = { steps += "permissions" })
                .loadAd { ready = true }
            // After a refusal, ready never comes, so the wait is for the activity to finish
            // instead.
            waitFor { if (given) ready else activity.isFinishing }
            assertEquals(if (given) listOf("consent", "permissions") else listOf("consent"), steps)
            assertEquals(given, ready)
        }
    }

    /**
     * In China, once the splash step is over, play waits until the anti-addiction service allows it (a blocked
     * dialog for each block), the local time is checked before and after, and only then are the delayed
     * permissions asked and the flow done.
     */
    @Test
    fun inChinaTheFlowWaitsUntilPlayIsAllowed() {
        val steps = mutableListOf<String>()
        val antiAddiction = object : RemoteConfig by FelisAntiAddiction {
            // Every time check fails and is recorded, so a warning is expected after the first
            // one.
            override suspend fun isLocalTimeValid() = false.also { steps += "time" }
            override suspend fun showLocalTimeWarning(fragmentActivity: HostActivity) { steps += "warning" }
            // Expected trace: a time check and warning, one blocked dialog for each BLOCKED, a
            // second time check, the minor dialog on ALLOWED, then the delayed permissions. The
            // trailing BLOCKED after ALLOWED must add nothing.
            override fun playStateFlow() = flowOf(PlayState.BLOCKED, PlayState.BLOCKED, PlayState.ALLOWED, PlayState.BLOCKED)
            override suspend fun showBlockedDialog(fragmentActivity: HostActivity) { steps += "blocked" }
            override suspend fun showMinorPlayableDialog(fragmentActivity: HostActivity) { steps += "minor" }
        }
        val flow = startupFlow(onlineActivity(), isChina = true, antiAddiction = antiAddiction, onDelayedPermissions = { steps += "permissions" })

        var done = false
        // Only showWithProgress is called here; no loadAd comes first.
        flow.showWithProgress({}, { done = true })
        waitFor { done }
        assertEquals(listOf("time", "warning", "blocked", "blocked", "time", "minor", "permissions"), steps)
    }

    /**
     * In China the registered anti-addiction service checks the player by the birth year the sign-in gives (handed to
     * compliance): an adult plays on; a minor gets the blocked dialog, which closes the game.
     */
    @Test
    fun inChinaTheAntiAddictionServiceChecksThePlayersAge() {
        var updated = false
        // release on this listener marks that compliance has been updated. The wait below relies
        // on it.
        AppServices.getInstance().compliance.addListener(object : SessionListener {
            override fun start() = Unit
            override fun stop() = Unit
            override fun release() { updated = true }
            override fun setItems(items: List<PreferenceChange>) = Unit
        })
        onlineActivity()
        // Runs the main looper until the update is in, after the first online activity.
        awaitMain(300) { updated }
        for (adult in listOf(true, false)) {
            val activity = onlineActivity()
            val authentication = object : Authentication by AuthenticationProxy {
                // getVersion gives the birth year: 1990 is treated as an adult, 2020 as a minor.
                override fun getVersion(context: Context) = if (adult) 1990 else 2020
            }
            var done = false
            startupFlow(activity, isChina = true, authentication = authentication).showWithProgress({}, { done = true })
            if (!adult) {
                waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
                // For the minor, the blocked dialog is dismissed, which closes the game, so done
                // never becomes true.
                ShadowDialog.getLatestDialog().dismiss()
            }
            waitFor { done || activity.isFinishing }
            // done must be true exactly when the player is an adult.
            assertEquals(adult, done)
        }
    }
}
