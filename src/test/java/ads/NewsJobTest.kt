package ads

import testing.waitFor
import app.news.NewsManager
import app.news.NewsPlugin
import app.news.NewsSink
import backend.Backend
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner
import android.content.Context
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * J24 through the legacy news stack as NewsPlugin builds it: the manual news of a promo response ("pc" -> "gC") gets
 * ready, its button image comes from the backend, and the button goes to the news sink (the engine's SelsaNix side).
 */
@RunWith(StartRunner::class)
class NewsJobTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            Backend.start()
        }
    }

    @Test
    fun manualNewsOfThePromoResponseGetsReadyAndHandsItsButtonToTheSink() {
        val activity = AdInventoryTest.onlineActivity()
        val plugin = NewsPlugin(activity)
        val buttons = mutableListOf<String?>()
        plugin.listener = object : NewsSink {
            override fun onNewsClosed(newsManager: NewsManager) {}
            override fun onNativeDialogCancelled() {}
            override fun setTalbeVioImage(imgBase64: String?) {
                buttons.add(imgBase64)
            }
            override fun onZenmeViaReady(ready: Boolean) {}
            override fun onPlacementsReady(placementData: String) {}
            override fun onNewsVisibilityChanged(visible: Boolean) {}
        }
        plugin.init()

        val creative = JSONObject().put("id", "news-a").put("pos", 1).put("ts", 1L)
            .put("bckImgUrl", Backend.url + "/promo/creative/news-a.png?w=16&h=9")
            .put("clkUrl", Backend.url + "/promo/creative/news-a-click.png?w=1&h=1")
            .put("btIU", Backend.url + "/promo/creative/news-a-button.png?w=4&h=4")
            .put("impUrl", Backend.url + "/promo/creative/news-a-impression.png?w=1&h=1")
        // The promo part of a remote config as NewsGridData.load hands it to the managers.
        val response = JSONObject().put("gts", 1L).put("pc", JSONObject()
            .put("gC", JSONObject().put("id", "campaign").put("creatives", JSONArray().put(creative))))
        for (manager in plugin.preparer.loadListeners.toList()) {
            manager.onNewsLoaded(response, Date(1L), true)
        }

        // Ready, its button image stored and handed to the sink, and the button's creative loaded after it.
        waitFor {
            plugin.talbeVioManager.ready && buttons.lastOrNull() != null &&
                plugin.talbeVioManager.currentRequest!!.preparer.newsItems[0].isCached
        }
        assertTrue(buttons.last()!!.contains("promocreatives"))
        assertTrue(plugin.talbeVioManager.currentRequest is app.talbevio.TalbeVioContext)

        // The shown button sends the creative's impression once (NewsPlugin); showing the creative twice sends it
        // once more.
        fun impressions() = Backend.requests.count { it.path.endsWith("news-a-impression.png") }
        waitFor { impressions() == 1 }
        val context = plugin.talbeVioManager.currentRequest!!
        val creative0 = context.preparer.newsItems[0]
        assertTrue(plugin.newsStorage.handleShow(context, creative0))
        assertTrue(plugin.newsStorage.handleShow(context, creative0))
        waitFor { impressions() == 2 }
        Thread.sleep(300)
        assertEquals(2, impressions())
    }

    @Test
    fun autoNewsPagerShowsInTheFirstNewSessionADayLater() {
        AdInventoryTest.onlineActivity()
        val app = RuntimeEnvironment.getApplication()
        // The first session (id 1, when the auto news is held) ended a day ago, as the session keeps it.
        val day = 24 * 60 * 60 * 1000L
        val now = System.currentTimeMillis()
        app.getSharedPreferences("felis_core", Context.MODE_PRIVATE).edit().putLong("Session.id", 1)
            .putLong("Session.start", now - day - 600_000).putLong("Session.end", now - day).commit()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        val game = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val news = (game.activityComponent as app.di.activity.ActivityComponentImpl).legacySelsaNixManagerProvider.get() as com.ixtenix.engine.promo.SelsaNixManager
        news.initNews()
        waitFor { news.newsHelper.pager?.ready == true }
        news.openZenmeVia()
        waitFor { news.newsHelper.dialog?.isShowing == true && news.newsHelper.pagerPresenter != null }
        assertEquals("auto-1", news.newsHelper.pagerPresenter!!.newsItems!![0].creativeData.creativeId)
    }
}
