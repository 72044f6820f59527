package ads

import ads.AdInventoryTest.Companion.waitFor
import app.news.NewsManager
import app.news.NewsPlugin
import app.news.NewsSink
import backend.Backend
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner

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
        plugin.preparer.cache = JSONObject().put("pc", JSONObject()
            .put("gC", JSONObject().put("id", "campaign").put("creatives", JSONArray().put(creative))))
        plugin.preparer.fresh = true
        plugin.preparer.load()

        waitFor { plugin.talbeVioManager.ready && buttons.lastOrNull() != null }
        assertTrue(plugin.talbeVioManager.currentRequest is app.talbevio.TalbeVioContext)
    }
}
