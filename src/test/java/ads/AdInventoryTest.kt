/*
 * Drives the game activity from its real start, against a backend started once for the class. The
 * companion builds an online FragmentActivity, then the launcher's splash, then the MainActivity
 * that follows it. The single test calls the inventory binding in a fixed order: COPPA config,
 * splash dialog, interstitial, banner, dream bubble. After each call it polls UnityPlayer's sent
 * messages, counted from the test's first line, for the engine callback that proves the step. Each
 * shown dialog is dismissed before the next step, because the step's close callback is only
 * awaited after the dismiss.
 */
package ads

import testing.waitFor
import androidx.fragment.app.FragmentActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import start.StartRunner
import org.robolectric.shadows.ShadowDialog
import testing.markOnline
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.SplashActivity
import com.unity3d.player.UnityPlayer
import ads.inventory.AdInventoryImpl
import com.ixtenix.inventory.navidad.O7AdsNavidad
import android.view.ViewGroup
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment

/** J21/J22: the game activity's ads, loaded and shown through the mediation SDK (its stand-in) at the engine's call. */
@RunWith(StartRunner::class)
class AdInventoryTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            // Runs once before the class's tests, so every activity built here starts against the
            // same backend.
            backend.Backend.start()
        }

        /** The device online (Robolectric's network lacks the validated capability until told), then the activity. */
        fun onlineActivity(): FragmentActivity {
            markOnline()
            // setup() takes the activity through create, start and resume. game() ignores the
            // returned activity and keeps only the online mark.
            return Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        }

        /** The device online, then the app's start: the launcher's splash hands over to the game activity. */
        fun game(): MainActivity {
            onlineActivity()
            val app = RuntimeEnvironment.getApplication()
            // The splash is started with the launcher's intent, taken from the package manager for
            // this package.
            val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
            // The game activity is built from the intent testing.nextAfterSplash derives from the
            // splash, so it starts the way the splash hands over.
            return Robolectric.buildActivity(MainActivity::class.java, testing.nextAfterSplash(splash)).setup().get()
        }
    }

    /**
     * J21/J22 through the start: the config's COPPA placement reaches the SDK; the engine's calls on the game
     * activity's inventory binding load and show the splash ad, the interstitial, the banner and the dream bubble, and
     * the engine hears each result (the rewarded ad, the services file's AdCooldownController: analytics'
     * RewardedViewTest, J13, shows it through the same binding).
     */
    @Test
    fun engineLoadsAndShowsEachAd() {
        val game = game()
        val ads = game.inventoryBinding
        // Messages sent during the start are skipped, so heard only matches calls caused by the
        // steps below.
        val from = UnityPlayer.getSentMessages().size
        // The config's COPPA placement (the backend's answer for a US device) reaches the SDK.
        waitFor { ((game.adInventory as AdInventoryImpl).presenter as O7AdsNavidad).config?.coppa == true }
        // A call is heard when any later message starts with "NativeInterface.", the method name
        // and "(". The arguments are not checked.
        fun heard(call: String) = UnityPlayer.getSentMessages().drop(from).any { it.startsWith("NativeInterface.$call(") }
        // The splash ad, shown by the startup flow when the engine asks for the post-loading dialog.
        game.loadingScreen.showPostLoadingDialog()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Dismissing the dialog closes the splash ad, and only then is its close callback awaited.
        ShadowDialog.getLatestDialog().dismiss()
        waitFor { heard("_OnPostLoadingDialogClosed") }

        ads.loadInterstitialAd()
        waitFor { heard("_OnInterstitialAdLoaded") }
        // show is called only after the load callback was heard, so there is a loaded ad to show.
        ads.showInterstitialAd()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().dismiss()
        waitFor { heard("_OnInterstitialAdClosed") }

        // The banner and the dream bubble show in the banner host's slot.
        val slot = (game.bannerHostContainer as ViewGroup).getChildAt(0) as FrameLayout
        ads.setBannerAdVisible(true)
        // Visible means both engine callbacks arrived and exactly one view sits in the slot.
        waitFor { heard("_OnBannerAdShow") && heard("_SetBannerAdHeight") && slot.childCount == 1 }
        ads.setBannerAdVisible(false)
        // Hiding the banner empties the slot, which the dream bubble below needs before it can
        // show there.
        waitFor { slot.childCount == 0 }

        ads.ixbeVan.loadIxbeVan()
        waitFor { heard("SetIxbeVanReady") }
        ads.ixbeVan.openIxbeVan()
        waitFor { slot.childCount == 1 }
        ads.ixbeVan.closeIxbeVan()
        // Closing must both tell the engine and take the bubble's view out of the slot.
        waitFor { heard("SetIxbeVanClosed") && slot.childCount == 0 }
    }
}
