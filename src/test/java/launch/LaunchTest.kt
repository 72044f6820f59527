package launch

import testing.waitFor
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
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import start.StartRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** J2-J5 through the app's start: launcher -> splash -> game activity hosting the engine stand-in. */
@RunWith(StartRunner::class)
class LaunchTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            backend.Backend.start()
        }
    }

    /** Starts the launcher and returns the controller of the activity it hands over to. */
    private fun launch(): ActivityController<MainActivity> {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launcher.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        // No animation file ships: the splash waits two seconds in its place, then hands over.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        val next: Intent = shadowOf(splash).nextStartedActivity
        assertTrue(splash.isFinishing)
        return Robolectric.buildActivity(MainActivity::class.java, next)
    }

    @Test
    fun launcherHandsOverToTheGameHostingTheEngine() {
        val game = launch().setup().get()
        ShadowLooper.idleMainLooper()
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
        game.engineMessenger.sendMessage("NativeInterface", "_OnLaunchTest", "queued")
        ShadowLooper.idleMainLooper()
        assertFalse(UnityPlayer.getSentMessages().contains("NativeInterface._OnLaunchTest(queued)"))
        // On its first resume the engine has its scene and calls readyToReceiveMessages.
        controller.resume()
        ShadowLooper.idleMainLooper()
        assertTrue(UnityPlayer.getSentMessages().contains("NativeInterface._OnLaunchTest(queued)"))
    }

    @Test
    fun engineReadsTheDisplayObstructions() {
        launch().setup()
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
        val info = UnityPlayer.callActivity("getDisplayObstructionsInfo") as String
        assertTrue(info, info.contains("\"orientation\":\"TOP\"") && info.contains("\"safeArea\""))
    }

    @Test
    fun engineDrivesTheLoadingScreenUntilItHidesIt() {
        val game = launch().setup().get()
        ShadowLooper.idleMainLooper()
        val screen = UnityPlayer.callActivity("getLoadingScreen") as LoadingScreenBinding
        screen.setProgress(0.5f)
        screen.setProgressText("Loading", 0xFFFFFFFF.toInt(), 0xFF000000.toInt())
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, game.findViewById<View>(R.id.progressBar)!!.visibility)
        assertEquals("Loading", game.findViewById<TextView>(R.id.outlineTxt)!!.text.toString())
        screen.hide()
        ShadowLooper.idleMainLooper()
        assertNull(game.findViewById(R.id.loadingScreenPlaceholder))
    }

    @Test
    fun webViewScreenOpensOverTheGameAndBackClosesIt() {
        val game = launch().setup().get()
        game.navigation.navigateToRoute(Destination.WebView2("https://example.test/page"))
        ShadowLooper.idleMainLooper()
        val host = game.supportFragmentManager.findFragmentById(R.id.felis_navigation_host_fragment)!!
        assertTrue(host.childFragmentManager.fragments.any { it is WebViewFragment })
        game.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertFalse(host.childFragmentManager.fragments.any { it is WebViewFragment })
    }
}
