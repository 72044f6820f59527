/*
 * Drives the app's real launch under Robolectric: the launcher intent opens SplashActivity, and
 * the intent it hands over builds MainActivity. Each test then checks one way the UnityPlayer
 * class and the game activity talk to each other. launch() is the shared entry point, and it also
 * stores the splash it created in a field, so a test must call it before reading that field. It
 * returns a controller that has not been started, which lets a test stop short of resume. Tests
 * idle the main looper after acting, because the hand-overs they check are posted to it rather
 * than run at once.
 */
package launch

import testing.RecordingAnalytics
import testing.awaitMain
import testing.nextAfterSplash
import testing.waitFor
import android.view.WindowManager
import com.airbnb.lottie.LottieAnimationView
import felis.services.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.ixtenix.engine.loadingscreen.LoadingScreenBinding
import com.ixtenix.felis.authentication.AuthenticationProxy
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.SplashActivity
import com.ixtenix.felis.ui.webview.WebViewFragment
import com.ixtenix.talkinggingerplayground.R
import navigation.Destination
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import start.StartRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** J2-J5 through the app's start: launcher -> splash -> game activity hosting the engine stand-in. */
@RunWith(StartRunner::class)
class LaunchTest {

    companion object {
        /**
         * Runs once for the class, before any test, so every launch in it talks to the same
         * running Backend.
         */
        @BeforeClass
        @JvmStatic
        fun backend() {
            backend.Backend.start()
        }
    }

    /**
     * Set only by launch(). JUnit 4 creates a new instance for each test method, so this never
     * carries a splash over from another test.
     */
    private lateinit var splash: SplashActivity

    /** Starts the launcher and returns the controller of the activity it hands over to. */
    private fun launch(): ActivityController<MainActivity> {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Pins the launcher entry to SplashActivity, so a manifest change that points the launcher
        // elsewhere fails here and not later in a test.
        assertEquals(SplashActivity::class.java.name, launcher.component!!.className)
        // setup() takes the splash through create, start and resume before its hand-over is read.
        splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        // The splash hands over once its animation has played.
        val next: Intent = nextAfterSplash(splash)
        // The splash must finish as it hands over; otherwise it would stay under the game
        // activity.
        assertTrue(splash.isFinishing)
        // The activity is only built, not created, so callers choose how far to move it;
        // messageQueuedBeforeTheEngineIsReadyReachesItOnceReady stops before resume.
        return Robolectric.buildActivity(MainActivity::class.java, next)
    }

    @Test
    fun launcherHandsOverToTheGameHostingTheEngine() {
        val game = launch().setup().get()
        // Runs what the game activity posted to the main looper during setup before anything is
        // checked.
        ShadowLooper.idleMainLooper()
        // The splash showed its animation before handing over.
        assertNotNull(splash.findViewById<LottieAnimationView>(R.id.animation)!!.composition)
        // currentActivity pointing at this very instance shows that the game activity registered
        // itself with UnityPlayer during setup.
        assertSame(game, UnityPlayer.currentActivity)
        // The engine asks the app for values through the activity, as its scripts do.
        assertEquals(android.os.Build.VERSION.SDK_INT, UnityPlayer.callActivity("getAndroidApiVersion"))
        // The game activity starts the startup flow (J23), whose last step is the automatic sign-in.
        waitFor { AuthenticationProxy.isSignedIn() }
    }

    @Test
    fun messageQueuedBeforeTheEngineIsReadyReachesItOnceReady() {
        val controller = launch().create().start()
        val game = controller.get()
        // Sent after create and start but before the first resume, so it has to be held rather
        // than delivered.
        game.engineMessenger.sendMessage("NativeInterface", "_OnLaunchTest", "queued")
        ShadowLooper.idleMainLooper()
        // Delivered messages are recorded as "object.method(data)". The looper has already run, so
        // a missing entry means the message is held back, not merely late.
        assertFalse(UnityPlayer.getSentMessages().contains("NativeInterface._OnLaunchTest(queued)"))
        // On its first resume the engine has its scene and calls readyToReceiveMessages.
        controller.resume()
        ShadowLooper.idleMainLooper()
        assertTrue(UnityPlayer.getSentMessages().contains("NativeInterface._OnLaunchTest(queued)"))
    }

    @Test
    fun engineReadsTheDisplayObstructions() {
        val game = launch().setup().get()
        // Advances the main looper's clock by 100 ms and runs the tasks that fall due, so work
        // posted with a delay up to then has run before the query.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
        val info = UnityPlayer.callActivity("getDisplayObstructionsInfo") as String
        // Passing info as the assertion message prints the whole string when either fragment is
        // missing.
        assertTrue(info, info.contains("\"orientation\":\"TOP\"") && info.contains("\"safeArea\""))
        // The game lays out into the cutout on the screen's short edges.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, game.window.attributes.layoutInDisplayCutoutMode)
    }

    /**
     * The engine reads the app's values through the game activity: the common query with the install's uid, the
     * battery as JSON, the app's version and build, the app's storage folder; its AppsFlyer events go to the external
     * trackers.
     */
    @Test
    fun engineReadsTheAppsValues() {
        val game = launch().setup().get()
        val environment = ServiceLocator.environmentInfo
        // retrieveUid is a suspend call. It runs on Dispatchers.IO while the test thread waits in
        // awaitMain for it to complete.
        val uid = GlobalScope.async(Dispatchers.IO) { environment.retrieveUid() }
        awaitMain(400) { uid.isCompleted }
        // getCompleted returns a value only after the Deferred has completed. If the wait ran out
        // first, it throws instead of returning a UID.
        assertTrue((UnityPlayer.callActivity("getCommonQueryParams") as String).contains("u=" + uid.getCompleted()))
        val battery = JSONObject(UnityPlayer.callActivity("getBatteryInfo") as String)
        assertTrue(battery.has("level") && battery.has("charging"))
        // Version and build come back as the strings "1.0" and "1". Comparing them as one list
        // shows both values when either is wrong.
        assertEquals(listOf("1.0", "1"), listOf(UnityPlayer.callActivity("getAppVersion"), UnityPlayer.callActivity("getAppBuild")))
        assertEquals(environment.internalStoragePath, UnityPlayer.callActivity("getInternalStoragePath"))

        val analytics = RecordingAnalytics()
        // Swapping the activity's analytics after setup sends only later events to the recorder;
        // nothing logged during setup appears in it.
        game.analytics = analytics
        UnityPlayer.callActivity("logAppsFlyerEvent", "level_up", "2")
        // The call's second argument becomes the event's only parameter, "value", so "2" is
        // recorded as value=2.
        assertEquals(listOf("level_up" to mapOf("value" to "2")), analytics.externalEvents.map { it.name to it.params })
    }

    @Test
    fun engineDrivesTheLoadingScreenUntilItHidesIt() {
        val game = launch().setup().get()
        ShadowLooper.idleMainLooper()
        // The engine gets the binding object itself through callActivity and then calls it
        // directly.
        val screen = UnityPlayer.callActivity("getLoadingScreen") as LoadingScreenBinding
        screen.setProgress(0.5f)
        screen.setProgressText("Loading", 0xFFFFFFFF.toInt(), 0xFF000000.toInt())
        // The updates reach the views through the main looper, so it is idled before the views are
        // read.
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, game.findViewById<View>(R.id.progressBar)!!.visibility)
        assertEquals("Loading", game.findViewById<TextView>(R.id.outlineTxt)!!.text.toString())
        screen.hide()
        ShadowLooper.idleMainLooper()
        // hide() takes the placeholder out of the layout instead of only hiding it, so the lookup
        // returns null.
        assertNull(game.findViewById(R.id.loadingScreenPlaceholder))
    }

    @Test
    fun webViewScreenOpensOverTheGameAndBackClosesIt() {
        val game = launch().setup().get()
        // Navigation only carries the URL; the screen opens inside the game activity, not as a new
        // activity.
        game.navigation.navigateToRoute(Destination.WebView2("https://example.test/page"))
        ShadowLooper.idleMainLooper()
        // The web view screen is a child of the navigation host fragment, so the test looks in
        // that host's child fragment manager and not in the activity's.
        val host = game.supportFragmentManager.findFragmentById(R.id.felis_navigation_host_fragment)!!
        assertTrue(host.childFragmentManager.fragments.any { it is WebViewFragment })
        game.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertFalse(host.childFragmentManager.fragments.any { it is WebViewFragment })
    }
}
