/*
 * Runs the news code against the running Backend in two settings. First, NewsPlugin runs alone on
 * a bare FragmentActivity and reports through a recording NewsSink. Second, the news manager is
 * taken from MainActivity's activity component and reports through UnityPlayer's sent messages.
 * The first test depends on the order of the sink's callbacks; the second depends only on one
 * message having been sent.
 */
package news

import androidx.fragment.app.FragmentActivity
import app.news.NewsManager
import app.news.NewsPlugin
import app.news.NewsSink
import backend.Backend
import com.ixtenix.engine.promo.NewsModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import start.StartRunner

/** J24 (the news pager's side): the plugin builds its managers, and news asked for before it is ready falls back. */
@RunWith(StartRunner::class)
class NewsPluginTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            Backend.start()
        }
    }

    @Test
    fun newsNotReadyIsClosedAndFallsBack() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val plugin = NewsPlugin(activity)
        plugin.init()
        // init completes through the main looper, so active is checked only after idling it.
        ShadowLooper.idleMainLooper()
        assertTrue(plugin.active)

        val heard = mutableListOf<String>()
        // No onZenmeViaReady has arrived when this is opened, so nothing can be shown.
        plugin.open(NewsModel.createFromZenmeVia(), object : NewsSink {
            override fun onNewsClosed(newsManager: NewsManager) {
                heard += "closed " + newsManager.javaClass.simpleName
            }
            override fun onNativeDialogCancelled() {
                heard += "fallback"
            }
            override fun setTalbeVioImage(imgBase64: String?) {}
            override fun onZenmeViaReady(ready: Boolean) {}
            override fun onPlacementsReady(placementData: String) {}
            override fun onNewsVisibilityChanged(visible: Boolean) {}
        })

        // The close names the manager's class, which also checks that this model went to
        // ZenmeViaManager. The fallback has to come after the close.
        assertEquals(listOf("closed ZenmeViaManager", "fallback"), heard)
    }

    @Test
    fun manualNewsCloseReachesTheEngineAsManual() {
        val game = Robolectric.buildActivity(com.ixtenix.felis.MainActivity::class.java).setup().get()
        // The cast to ActivityComponentImpl is what gives access to legacySelsaNixManagerProvider.
        val news = (game.activityComponent as app.di.activity.ActivityComponentImpl).legacySelsaNixManagerProvider.get()
        news.initNews()
        news.openTalbeVio()
        ShadowLooper.idleMainLooper()
        // The close is reported to the engine with "true" as its data.
        assertTrue(com.unity3d.player.UnityPlayer.getSentMessages().contains("SelsaNixPlugin.SetNewsClosed(true)"))
    }
}
