/*
 * Robolectric tests of the user-support flow against the loopback backend. They cover the
 * support-centre URL built by the repository, the pending-reply badge reaching the Unity bridge
 * and clearing once the centre opens, and the two buttons of the pending-message dialog. Each test
 * sets up an activity, then keeps turning the main looper while coroutines on IO threads finish.
 * Finally it inspects the URL, the messages sent through UnityPlayer, or the fragments under the
 * navigation host. The backend is started once for the class before any test runs.
 */
package usersupport

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import app.services2.AppServices
import backend.Backend
import dagger.Lazy
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import backend.FeatureRoutes
import app.settings.CacheSource
import com.ixtenix.engine.usersupport.UserSupportBinding
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.ui.webview.WebViewFragment
import com.ixtenix.felis.usersupport.dialog.UserSupportDialogFragment
import com.ixtenix.talkinggingerplayground.R
import com.unity3d.player.UnityPlayer
import felis.services.ServiceLocator
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import testing.awaitMain
import testing.markOnline
import testing.waitFor
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import start.StartRunner

@RunWith(StartRunner::class)
class UserSupportCenterTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            // Backend.start returns at once when its server is already running, so this call is
            // harmless if another test class started it first.
            Backend.start()
        }
    }

    /**
     * J30: the support centre's url keeps the config's query and carries the start's common params (the install's
     * uid) and the hash of the hosts passed over (none here); the China-store flag only in that store.
     */
    @Test
    fun centerUrlCarriesTheCommonParamsAndTheBlockedHash() {
        Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val app = RuntimeEnvironment.getApplication()
        val services = AppServices.instance
        val preferences = Lazy { app.getSharedPreferences("FelisUserSupport", Context.MODE_PRIVATE) }
        val repository = UserSupportRepositoryImpl(services.networkDependencies, preferences, app, Dispatchers.IO)
        // Holds the url written on an IO thread and polled from the test thread; null means there
        // is no answer yet.
        val url = AtomicReference<String>()

        // Off the main thread, which the test keeps turning (the start's uid and config post to it).
        CoroutineScope(Dispatchers.IO).launch { url.set(repository.getDestinationUrl(Backend.url + "/support/?lang=en")) }
        // Allows up to 200 passes of about 50 ms each, some ten seconds, after which the test
        // reads whatever url holds.
        var turns = 0
        while (url.get() == null && turns++ < 200) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }

        val uri = Uri.parse(url.get())
        assertEquals("/support/", uri.path)
        assertEquals("en", uri.getQueryParameter("lang"))
        assertEquals(services.environmentInfo.getUid(), uri.getQueryParameter("u"))
        // Compared with the app's own service-discovery value rather than a fixed string, so the
        // test holds for whatever hash the app computes.
        assertEquals(services.networkDependencies.serviceDiscovery.getBlockedHash(), uri.getQueryParameter("bH"))
        // Must be absent here, since per the rule above only the China-store build adds this
        // parameter.
        assertNull(uri.getQueryParameter("csm"))
    }

    /** J30: a support reply waiting for the user (the config says so) reaches the game as the pending badge; opening the centre clears it. */
    @Test
    fun pendingReplyReachesTheGameAndTheCentreClearsIt() {
        // Set before the activity is built, so connectivity checks made during setup already find
        // a validated network.
        markOnline()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Fetched on an IO thread while awaitMain keeps the main looper turning, because the uid's
        // retrieval posts to the main thread.
        val uid = GlobalScope.async(Dispatchers.IO) { ServiceLocator.environmentInfo.retrieveUid() }
        awaitMain(400) { uid.isCompleted }
        // The start's own config load ends first, so the refresh below is the only load that can bring the reply.
        awaitMain(400) { runBlocking { AppServices.instance.config.getRemoteConfig() } != null }
        // Must happen before the forced refresh on the next line, which per the comment above is
        // the only config load that can bring the reply.
        FeatureRoutes.supportReplies += uid.getCompleted()
        AppServices.instance.config.refresh(CacheSource.ForceRefresh)
        val support = UnityPlayer.callActivity("getUserSupportBinding") as UserSupportBinding
        // The engine asks from its own thread (the answer is read on the main thread, which keeps turning here).
        fun pending() = GlobalScope.async(Dispatchers.IO) { support.isMessagePending() }.also { awaitMain(100) { it.isCompleted } }.getCompleted()

        // waitFor gives the bridge up to five seconds of looper turns to send the badge message
        // with true.
        waitFor { "NativeInterface._OnUserSupportMessagePendingChange(true)" in UnityPlayer.getSentMessages() }
        assertTrue(pending())
        // Counts the messages sent so far, so the wait below looks only at those sent after
        // showCenter and an earlier false cannot satisfy it.
        val before = UnityPlayer.getSentMessages().size
        support.showCenter()
        waitFor { "NativeInterface._OnUserSupportMessagePendingChange(false)" in UnityPlayer.getSentMessages().drop(before) }
        assertFalse(pending())
    }

    /**
     * J30: the engine shows the pending reply over the game; the close button only closes the dialog, the open button
     * closes it and opens the support centre.
     */
    @Test
    fun pendingMessageDialogClosesOrOpensTheCentre() {
        markOnline()
        // get returns the set-up MainActivity, whose fragment manager holds the navigation host.
        val game = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        awaitMain(400) { runBlocking { AppServices.instance.config.getRemoteConfig() } != null }
        val support = UnityPlayer.callActivity("getUserSupportBinding") as UserSupportBinding
        // Lists the fragments under the navigation host; the !! fails the test if the host
        // fragment is missing.
        fun screens() = game.supportFragmentManager.findFragmentById(R.id.felis_navigation_host_fragment)!!.childFragmentManager.fragments
        // Null when there is no UserSupportDialogFragment or its dialog is not showing, so waitFor
        // can watch the dialog appear and disappear.
        fun dialog() = screens().filterIsInstance<UserSupportDialogFragment>().firstOrNull()?.dialog?.takeIf { it.isShowing } as AlertDialog?

        support.showPendingMessage()
        waitFor { dialog() != null }
        // The negative button is the close button, which should only dismiss the dialog.
        dialog()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitFor { dialog() == null }
        // Closing must not have opened the centre's web view.
        assertFalse(screens().any { it is WebViewFragment })

        // A second showPendingMessage, made after the first dialog is gone, so the open button can
        // be tried.
        support.showPendingMessage()
        waitFor { dialog() != null }
        // The positive button is the open button.
        dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { screens().any { it is WebViewFragment } }
        // single fails the test if more than one web view screen was opened.
        val centre = screens().filterIsInstance<WebViewFragment>().single().viewModel.url
        // The url doubles as the assertion message, so a failure shows which page opened.
        assertTrue(centre, centre.startsWith(Backend.url + "/support"))
        assertNull(dialog())
    }
}
