/*
 * Exercises the news flows against the started backend. The first test builds NewsPlugin on a bare
 * online activity and attaches a sink that records button images. It counts backend impression
 * requests marked with this test's link. The other two tests seed the session preferences to a day
 * after the first session and start the game activity. They drive the news pager or the engine's
 * SelsaNix binding and wait on the pager's state or on SelsaNixPlugin messages sent since they
 * began.
 */
package ads

import testing.waitFor
import app.news.NewsManager
import app.news.NewsPlugin
import app.news.NewsSink
import backend.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner
import android.content.Context
import com.unity3d.player.UnityPlayer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.RuntimeEnvironment

/**
 * J24 through the legacy news stack as NewsPlugin builds it: the manual news of the remote config ("pc" -> "gC") gets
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
    fun manualNewsOfTheConfigGetsReadyAndHandsItsButtonToTheSink() {
        val activity = AdInventoryTest.onlineActivity()
        val plugin = NewsPlugin(activity)
        val buttons = mutableListOf<String?>()
        // The sink is attached before init, so it gets the calls init makes. Only setTalbeVioImage
        // records anything.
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
        // The link the presenter stores on a show (FirstNewsPresenter) goes into each request of this news as "o":
        // this test's own mark, so that only its requests are counted.
        plugin.newsStorage.enabled = true
        plugin.newsStorage.pendingUrl = "NewsJobTest"
        fun impressions(shown: Boolean) = Backend.requests.count {
            // The query is compared with "newsjobtest" in lower case, so the link set above
            // reaches the backend lowercased. The "cT" key marks the creative's own impression;
            // its absence marks the button's.
            it.path.endsWith("manual-impression.png") && it.query["o"] == "newsjobtest" && ("cT" in it.query) == shown
        }

        // Ready, its button image stored and handed to the sink, and the button's creative loaded after it.
        waitFor {
            // Ready means the manager is ready, a non-null image reached the sink, and the first
            // news item is cached.
            plugin.talbeVioManager.ready && buttons.lastOrNull() != null &&
                plugin.talbeVioManager.currentRequest!!.preparer.newsItems[0].isCached
        }
        assertTrue(buttons.last()!!.contains("promocreatives"))
        assertTrue(plugin.talbeVioManager.currentRequest is app.talbevio.TalbeVioContext)

        // The shown button sends the creative's impression (NewsPlugin); showing the creative twice sends its own
        // impression (with the creative type, "cT") once.
        waitFor { impressions(false) >= 1 }
        val context = plugin.talbeVioManager.currentRequest!!
        val creative0 = context.preparer.newsItems[0]
        // handleShow returns true on both shows of the same creative. The exact count below still
        // requires a single creative impression.
        assertTrue(plugin.newsStorage.handleShow(context, creative0))
        assertTrue(plugin.newsStorage.handleShow(context, creative0))
        waitFor { impressions(true) >= 1 }
        // Checked after the wait, so a second impression only fails this if it has already
        // arrived.
        assertEquals(1, impressions(true))
    }

    /** The state a day after the first session (id 1, when the auto news is held), as the session keeps it. */
    private fun aDayAfterTheFirstSession() {
        // One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
        val day = 24 * 60 * 60 * 1000L
        val now = System.currentTimeMillis()
        // Session id 1 started a day and ten minutes ago and ended exactly a day ago. commit
        // writes synchronously, so the values are stored before the game activity is built and
        // reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("felis_core", Context.MODE_PRIVATE).edit().putLong("Session.id", 1)
            .putLong("Session.start", now - day - 600_000).putLong("Session.end", now - day).commit()
    }

    /**
     * The news pager (the engine's fallback when the ad SDK has no auto news) shows the config's auto news in the first
     * new session a day after the first (held in the first: ZenmeViaManager's last shown session).
     */
    @Test
    fun autoNewsPagerShowsInTheFirstNewSessionADayLater() {
        aDayAfterTheFirstSession()
        val game = AdInventoryTest.game()
        // The news manager comes from the activity component's legacy provider. The casts assume
        // those concrete types.
        val news = (game.activityComponent as app.di.activity.ActivityComponentImpl).legacySelsaNixManagerProvider.get() as com.ixtenix.engine.promo.SelsaNixManager
        news.initNews()
        // The wait also needs the engine to be running, so the paused check below can only come
        // from the pager.
        waitFor { news.newsHelper.pager?.ready == true && !game.mUnityPlayer.isPaused }
        news.openZenmeVia()
        waitFor { news.newsHelper.dialog?.isShowing == true && news.newsHelper.pagerPresenter != null }
        val page = news.newsHelper.pagerPresenter!!.newsItems!![0]
        // The first page is the config's auto news creative, already cached when the pager opens.
        assertEquals("auto-1", page.creativeData.creativeId)
        assertTrue(page.isCached)
        // The engine is held while the pager shows; back closes it and the engine runs again.
        assertTrue(game.mUnityPlayer.isPaused)
        news.onBackPressed()
        // Closed means the helper has dropped its dialog and the engine runs again.
        waitFor { news.newsHelper.dialog == null && !game.mUnityPlayer.isPaused }
    }

    /** The engine's news through the ad SDK: the auto news ready and shown in the first new session a day later, the manual news. */
    @Test
    fun engineNewsThroughTheSdkAutoNewsADayLaterAndManualNews() {
        aDayAfterTheFirstSession()
        val news = AdInventoryTest.game().inventoryBinding.selsaNix
        val from = UnityPlayer.getSentMessages().size
        // Unlike the other tests' prefix checks, heard needs a whole message, arguments included,
        // to match exactly.
        fun heard(message: String) = UnityPlayer.getSentMessages().drop(from).contains("SelsaNixPlugin.$message")
        news.initNews()
        waitFor { heard("SetNewsReady(true)") }
        news.openZenmeVia()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().dismiss()
        // SetNewsClosed carries false after the auto news, and true after the manual news below.
        waitFor { heard("SetNewsClosed(false)") }

        // The manual news through the SDK: its campaign's button, then shown and closed as manual news.
        waitFor { heard("UpdateTalbeVioButton({\"img\":\"placeholder-campaign\"})") && heard("SetTalbeVioReady(true)") }
        // openTalbeVio is called only once the campaign's button and its ready flag were both
        // heard.
        news.openTalbeVio()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().dismiss()
        waitFor { heard("SetNewsClosed(true)") }
    }
}
