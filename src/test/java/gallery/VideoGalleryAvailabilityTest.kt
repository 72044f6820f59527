/*
 * Two checks of the video gallery in a started app talking to the backend. The game's availability
 * listener must end up hearing true once the config names a web gallery. Opening the gallery from
 * the engine switches the session scene to VideoGallery and registers a WebViewVideoGallery as a
 * navigation result callback. Popping the screen undoes both.
 */
package gallery

import androidx.fragment.app.FragmentActivity
import backend.Backend
import android.widget.FrameLayout
import listener.VideoGalleryListener
import navigation.NavigationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import app.navigation.NavigationImpl
import app.services2.AppServices
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.videogallery.core.impl.WebViewVideoGallery
import com.unity3d.player.UnityPlayer
import kotlinx.coroutines.runBlocking
import testing.awaitMain
import testing.waitFor
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import start.StartRunner
import testing.markOnline

@RunWith(StartRunner::class)
class VideoGalleryAvailabilityTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            Backend.start()
        }
    }

    /**
     * J28: the first check always reports; once the stand-in's config names a web gallery ("vGU", o7internal in it),
     * the web view gallery can open it and the game hears that the gallery is available.
     */
    @Test
    fun configGalleryUrlIsReportedAvailable() {
        // Online, so the start fetches the stand-in's config once the app is in the foreground.
        markOnline()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The activity hosts the navigation as the game activity does, so the web gallery's screen is reachable.
        val container = FrameLayout(activity)
        activity.setContentView(container)
        NavigationProvider.get(activity).attachContainer(container, null)
        val heard = mutableListOf<Boolean>()
        VideoGallery.observeEvents(activity, activity, object : VideoGalleryListener {
            override fun onAvailableChanged(available: Boolean) {
                heard += available
            }
        })

        // Polls for up to 200 turns of 50 ms, about 10 seconds, idling the main looper each turn
        // so that background results get delivered. It stops as soon as the last value heard is
        // true.
        var turns = 0
        while (heard.lastOrNull() != true && turns++ < 200) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }

        // Only the last value counts; earlier reports such as an initial false are allowed.
        assertEquals(true, heard.last())
    }

    /**
     * J28: the engine opens the config's gallery (the web view gallery) over the game; when the player leaves it the
     * game's scene is back and the gallery's result listener is removed, not registered again.
     */
    @Test
    fun engineOpensTheGalleryAndItsCloseRemovesTheListener() {
        markOnline()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val session = AppServices.instance.session
        val results = (NavigationProvider.get(activity) as NavigationImpl).resultHandler
        // Waits until the session config has a URL before the engine asks for the gallery.
        awaitMain(200) { runBlocking { AppServices.instance.config.getSession()?.url } != null }
        // The scene before the gallery opens, compared against the scene after it closes.
        val scene = session.getScene()

        UnityPlayer.callActivity("openVideoGallery", "menu", null)
        waitFor { session.getScene() == Session.Scene.VideoGallery }
        // While shown, the gallery is among the navigation result callbacks.
        assertTrue(results.getCallbacks().any { it is WebViewVideoGallery })

        NavigationProvider.get(activity).popBackStack()
        waitFor { session.getScene() == scene }
        // After the pop, no WebViewVideoGallery is left among the callbacks, so its listener was
        // removed and not added back.
        assertTrue(results.getCallbacks().none { it is WebViewVideoGallery })
    }
}
