package ads

import ads.AdInventoryTest.Companion.waitFor
import ads.inventory.FullScreenAdsBase
import ads.presenter.PresenterConfig
import ads.splash.SplashAdImpl
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import app.feedback.Callback
import app.injection.AdsComponent
import app.zenmevia.ZenmeViaImpl
import app.zenmevia.ZenmeViaRepository
import backend.Backend
import cache.CachePool
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.config.domain.Ads
import com.ixtenix.felis.core.config.domain.Interstitial
import com.ixtenix.felis.core.config.domain.Rewarded
import com.ixtenix.felis.core.config.domain.Splash
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.session.Session
import com.ixtenix.inventory.navidad.O7AdsNavidad
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import loader.CreativeLoader
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Rules the ad jobs rest on: loading waits for the ads config, auto news timing, the creative cache. */
@RunWith(RobolectricTestRunner::class)
class AdsRulesTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            Backend.start()
        }
    }

    private val adsConfig = MutableLiveData<Ads>()
    private var firstSession = false
    private val presenter = O7AdsNavidad()

    private fun <T> proxy(type: Class<T>, answer: (String) -> Any?): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ -> answer(method.name) })

    private fun <T : FullScreenAdsBase> setUp(ads: T): T {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        presenter.initialize(activity, PresenterConfig(true, true, false, false, emptyList(), emptyList()))
        ads.activity = activity
        ads.config = proxy(Config::class.java) { if (it == "withConfig") adsConfig else null }
        ads.session = proxy(Session::class.java) { if (it == "isFirstSession") firstSession else null }
        ads.connectivityObserver = proxy(ConnectivityObserver::class.java) { if (it == "isNetworkAvailable") true else null }
        ads.defaultScope = CoroutineScope(Dispatchers.Default)
        ads.mainScope = ads.defaultScope
        ads.mainDispatcher = Dispatchers.Main
        ads.lifecycle = activity.lifecycle
        ads.adUnit = presenter
        ads.setUp(object : AdsComponent() {
            override val inventory = presenter
            override val adsConfig get() = throw UnsupportedOperationException()
            override fun setAdsListener(listener: FullScreenAdsBase) {}
        })
        return ads
    }

    private fun settle() {
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private val config = Ads(null, Interstitial(0, 0, 0, 0, 0, 0, 0, emptyList()), Rewarded(0), Splash(null))

    @Test
    fun loadAskedBeforeTheAdsConfigStartsWhenItArrives() {
        val splash = setUp(SplashAdImpl())
        var loaded = false
        splash.load({ loaded = true }, {})
        settle()
        assertFalse(loaded)
        adsConfig.value = config
        waitFor { loaded }
    }

    @Test
    fun autoNewsWaitsADayInTheFirstSessionThenLoadsOncePerNewSession() {
        val shown = mutableListOf<Long>()
        firstSession = true
        val zenmeVia = setUp(ZenmeViaImpl(object : ZenmeViaRepository {
            override fun setLastShowTime(now: Long) {
                shown += now
            }
        }))
        adsConfig.value = config
        var loads = 0
        zenmeVia.load({ loads++ }, {})
        settle()
        assertEquals(0, loads)

        firstSession = false
        zenmeVia.onSessionEvent()
        waitFor { loads == 1 }
        zenmeVia.show()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().dismiss()
        waitFor { shown.size == 1 }
        settle()
        assertEquals(1, loads)

        zenmeVia.onSessionEvent()
        waitFor { loads == 2 }
    }

    @Test
    fun aCreativeIsDownloadedOnceThenServedFromTheCache() {
        val dir = Robolectric.buildActivity(FragmentActivity::class.java).get().cacheDir.path + "/promocreatives"
        val url = Backend.url + "/promo/creative/cached.png?w=4&h=4"
        fun fetch(): ByteArray {
            var result: ByteArray? = null
            val loader = CreativeLoader().apply { cache = CachePool(6) }
            loader.getHandler(url, dir).prepare(object : Callback<ByteArray> {
                override fun onStarted() {}
                override fun onSuccess(data: ByteArray) {
                    result = data
                }
                override fun onCancelled() {}
                override fun onError(e: Exception) = throw e
            }, false)
            waitFor { result != null }
            return result!!
        }
        val downloads = { Backend.requests.count { it.path == "/promo/creative/cached.png" } }
        val before = downloads()
        val first = fetch()
        assertEquals(before + 1, downloads())
        assertArrayEquals(first, fetch())
        assertEquals(before + 1, downloads())
    }
}
