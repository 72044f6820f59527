/*
 * Tests the ad jobs' rules without the app's graph. setUp wires a job by hand to a fresh
 * FragmentActivity, the shared O7AdsNavidad presenter, and reflection proxies that read the test's
 * fields. Config.withConfig hands out adsConfig, so a test decides when the ads config arrives by
 * setting its value. Session.isFirstSession reads firstSession on each call. settle drains the
 * main looper for a fixed time, so a test can assert that a callback has not fired.
 */
package ads

import testing.waitFor
import ads.interstitial.InterstitialAdsImpl
import ads.inventory.FullScreenAdsBase
import ads.presenter.PresenterConfig
import ads.splash.SplashAdImpl
import android.os.Looper
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import app.info.EnvironmentInfo
import com.ixtenix.felis.ads.banner.BannerImpl
import androidx.lifecycle.MutableLiveData
import app.injection.AdsComponent
import app.zenmevia.ZenmeViaImpl
import app.zenmevia.ZenmeViaRepository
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import start.StartRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Rules the ad jobs rest on: loading waits for the ads config, auto news timing, the interstitial show interval,
 * the banner slot. */
@RunWith(StartRunner::class)
class AdsRulesTest {

    private val adsConfig = MutableLiveData<Ads>()
    /**
     * The Session proxy reads this on every call, so changing it mid-test changes what the job
     * sees next.
     */
    private var firstSession = false
    private val presenter = O7AdsNavidad()

    /**
     * The answer depends only on the method name; arguments are ignored. Any method that returns a
     * primitive must get a value here, because Proxy throws on a null for a primitive return type.
     * For example, getSessionStart answers 0L.
     */
    private fun <T> proxy(type: Class<T>, answer: (String) -> Any?): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ -> answer(method.name) })

    private fun <T : FullScreenAdsBase> setUp(ads: T): T {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The presenter is initialized on this activity before the job takes it as its ad unit.
        presenter.initialize(activity, PresenterConfig(true, true, false, false, emptyList(), emptyList()))
        ads.activity = activity
        ads.config = proxy(Config::class.java) { if (it == "withConfig") adsConfig else null }
        ads.session = proxy(Session::class.java) { if (it == "isFirstSession") firstSession else if (it == "getSessionStart") 0L else null }
        ads.connectivityObserver = proxy(ConnectivityObserver::class.java) { if (it == "isNetworkAvailable") true else null }
        ads.defaultScope = CoroutineScope(Dispatchers.Default)
        // mainScope is the Default scope too. Only work sent through mainDispatcher lands on the
        // main looper that settle drains.
        ads.mainScope = ads.defaultScope
        ads.mainDispatcher = Dispatchers.Main
        ads.lifecycle = activity.lifecycle
        ads.adUnit = presenter
        // The component hands over the same presenter as its inventory. Its adsConfig throws, so
        // the job can only get its config through the Config proxy above. setAdsListener drops the
        // listener.
        ads.setUp(object : AdsComponent() {
            override val inventory = presenter
            override val adsConfig get() = throw UnsupportedOperationException()
            override fun setAdsListener(listener: FullScreenAdsBase) {}
        })
        return ads
    }

    /**
     * Makes 30 rounds of idling the main looper with a 10 ms sleep, about 300 ms, so background
     * coroutines can post and the posted work can run. Used before asserting that something did
     * not happen.
     */
    private fun settle() {
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * The smallest ads config the jobs accept. Only the interstitial test needs a value in it, and
     * it builds its own config.
     */
    private val config = Ads(null, Interstitial(0, 0, 0, 0, 0, 0, 0, emptyList()), Rewarded(0), Splash(null))

    @Test
    fun loadAskedBeforeTheAdsConfigStartsWhenItArrives() {
        val splash = setUp(SplashAdImpl())
        var loaded = false
        // load is asked while adsConfig has no value, so nothing has loaded after settle. Setting
        // the value is what lets it start.
        splash.load({ loaded = true }, {})
        settle()
        assertFalse(loaded)
        adsConfig.value = config
        waitFor { loaded }
    }

    @Test
    fun autoNewsWaitsADayInTheFirstSessionThenLoadsOncePerNewSession() {
        val shown = mutableListOf<Long>()
        // In the first session the auto news is held, so load calls back nothing even though the
        // config is present.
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
        // Once out of the first session, a session event starts the one pending load.
        zenmeVia.onSessionEvent()
        waitFor { loads == 1 }
        zenmeVia.show()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().dismiss()
        // Dismissing the shown news records exactly one show time in the repository.
        waitFor { shown.size == 1 }
        settle()
        // The show does not start a new load by itself within settle. Only the next session event
        // brings load number two.
        assertEquals(1, loads)

        zenmeVia.onSessionEvent()
        waitFor { loads == 2 }
    }

    @Test
    fun anInterstitialIsNotShownAgainWithinTheShowIntervalOfTheLastOne() {
        val interstitial = setUp(InterstitialAdsImpl())
        // The sixth interstitial value is set to 60000 ms here. With it set, a second show right
        // after the first is refused.
        adsConfig.value = Ads(null, Interstitial(0, 0, 0, 0, 0, 60_000, 0, emptyList()), Rewarded(0), Splash(null))
        var loaded = 0
        interstitial.load({ loaded++ }, {})
        waitFor { loaded == 1 }
        assertTrue(interstitial.show())
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().dismiss()
        // A second ad is loaded after the show, so the refused show below comes from the interval
        // and not from having no ad.
        interstitial.load({ loaded++ }, {})
        waitFor { loaded >= 2 }
        assertFalse(interstitial.show())
    }

    @Test
    fun aBannerIsPlacedOnlyInAContainerWhoseOnlyChildIsAFrameLayout() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        presenter.initialize(activity, PresenterConfig(true, true, false, false, emptyList(), emptyList()))
        // The banner is built directly over the presenter. The EnvironmentInfo proxy answers null
        // to every call.
        val banner = BannerImpl(CoroutineScope(Dispatchers.Main), Dispatchers.Main, presenter, activity, proxy(EnvironmentInfo::class.java) { null })
        val shown = mutableListOf<String>()
        val wrongSlot = LinearLayout(activity)
        // The container's only child is a LinearLayout, so the banner is not placed and onShown
        // never fires.
        banner.show(RelativeLayout(activity).apply { addView(wrongSlot) }, onShown = { shown += it })
        settle()
        assertEquals(0, wrongSlot.childCount)
        assertTrue(shown.isEmpty())

        val slot = FrameLayout(activity)
        // The same container shape with a FrameLayout child: the banner goes into it and onShown
        // receives a string.
        banner.show(RelativeLayout(activity).apply { addView(slot) }, onShown = { shown += it })
        waitFor { shown.isNotEmpty() }
        assertEquals(1, slot.childCount)
    }
}
