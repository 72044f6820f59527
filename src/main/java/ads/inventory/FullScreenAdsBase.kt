package ads.inventory

import android.app.Activity
import android.content.Context
import androidx.lifecycle.Lifecycle
import app.info.AdsService
import app.injection.AdsComponent
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.config.domain.Ads
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.session.Session
import com.ixtenix.inventory.api.core.AdUnits
import f1.b_2
import f1.l_2
import f1.u_2
import inventory.AdCloseListener
import inventory.AdLoadCallback
import inventory.AdPresenter
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import reporting.BreadcrumbType
import reporting.Breadcrumbs

abstract class FullScreenAdsBase :
    FullScreenAdsComponent,
    b_2,
    Session.SessionListener,
    ConnectivityObserver.OnNetworkAvailableListener {

    data class LoadCallback(val onLoad: () -> Unit, val onFail: () -> Unit)

    data class ShowCallback(
        val onShow: (String) -> Unit,
        val onClose: (String, Boolean) -> Unit,
        val onFail: (String) -> Unit
    )

    protected lateinit var activity: Activity
    protected lateinit var config: Config
    protected lateinit var environmentInfo: AdsService
    protected lateinit var defaultScope: CoroutineScope
    protected lateinit var mainScope: CoroutineScope
    protected lateinit var mainDispatcher: CoroutineDispatcher
    private lateinit var lifecycle: Lifecycle
    private lateinit var session: Session
    private lateinit var connectivityObserver: ConnectivityObserver

    private var o7Ads: AdPresenter? = null
    private var adsConfig: Ads? = null

    private val loadInProgress = AtomicBoolean()
    private val timings = AdTimings()
    private var loadJob: Job? = null
    private var pendingAutoLoad = false

    private val loadCallback = AtomicReference<LoadCallback?>(null)
    private val showCallback = AtomicReference<ShowCallback?>(null)

    private val autoLoadEvents = setOf(
        AdEventType.OnLoadStart,
        AdEventType.OnNetworkAvailable,
        AdEventType.OnConfigurationAvailable
    )

    protected open val noAutoLoadEvents = emptySet<AdEventType>()

    protected abstract val cooldownRemaining: Long
    protected abstract fun isInForeground(): Boolean
    protected abstract suspend fun getLoadDelay(): Long

    protected abstract fun showAdUnit(
        adUnit: AdPresenter,
        activity: Activity?,
        loadListener: AdLoadCallback
    ): Unit?

    protected abstract fun showAdUnitOnMain(
        adUnit: AdPresenter,
        activity: Activity?,
        closeListener: AdCloseListener
    ): Unit?

    protected abstract fun onAdShown(session: Session)

    protected open fun getAutoLoadEvents(): Set<AdEventType> = noAutoLoadEvents

    override fun setUp(component: AdsComponent) {
        component.setAdsListener(this)
        lifecycle.a(this)
        config.withConfig { data ->
            data.getAds()
        }.f(u_2 { adsConfig = it })
        timings.loadedTime = 0L
        timings.dismissedTime = 0L
        timings.failedTime = 0L
        timings.pausedTime = 0L
    }

    override fun Y(owner: l_2) {
        session.addListener(this)
    }

    override fun Z0(owner: l_2) {
        session.removeListener(this)
    }

    override fun N0(owner: l_2) {
    }

    override fun load(arg: Context) {}

    override fun load(onLoad: () -> Unit, onFail: () -> Unit) {
        if (o7Ads == null) {
            return
        }

        // A load already marked in progress is abandoned: the flag is cleared and its job
        // cancelled so the new callbacks start a fresh load.
        if (loadInProgress.getAndSet(false)) {
            loadJob?.cancel()
        }
        loadCallback.set(LoadCallback(onLoad, onFail))
        // With no network now, remember to retry once the network returns; startLoading below then
        // stops at its connectivity check.
        pendingAutoLoad = !connectivityObserver.isNetworkAvailable()
        startLoading()
    }

    override suspend fun isReady(): Boolean {
        return o7Ads != null
    }

    override fun show(
        onShow: (adName: String) -> Unit,
        onClose: (adName: String, rewarded: Boolean) -> Unit,
        onFail: (adName: String) -> Unit
    ): Boolean {
        // A show is refused while cooldown time remains; true only means the show was dispatched,
        // and the outcome comes through the callbacks.
        if (o7Ads != null && cooldownRemaining <= 0L) {
            showCallback.set(ShowCallback(onShow, onClose, onFail))
            mainScope.launch(mainDispatcher) {
                o7Ads?.let {
                    showAdUnitOnMain(it, activity, object : AdCloseListener {
                        override fun onShown(adUnits: AdUnits?, adProviderId: String, data: Map<String, Any>) {
                            adShown(adUnits, adProviderId, data)
                        }

                        override fun onDismissed(adProviderId: String, rewarded: Boolean) {
                            adDismissed(adProviderId, rewarded)
                        }

                        override fun onShowFailed(adProviderId: String) {
                            adShowFailed(adProviderId)
                        }
                    })
                }
            }
            return true
        }

        return false
    }

    override fun P(owner: l_2) {
    }

    override fun r(owner: l_2) {
        // Synchronized on this like the job launch in startLoading, so a pause cannot interleave
        // with creating a new load job.
        synchronized(this) {
            timings.pausedTime = now()
            loadJob?.cancel()
            connectivityObserver.removeOnNetworkAvailableListener(this)
        }
    }

    override fun v(owner: l_2) {
        val now = now()
        // Shift the recorded timestamps forward by the time spent paused
        if (timings.pausedTime > 0L) {
            timings.loadedTime += timings.computeElapsed(timings.loadedTime, now)
            timings.dismissedTime += timings.computeElapsed(timings.dismissedTime, now)
            timings.failedTime += timings.computeElapsed(timings.failedTime, now)
        }
        if (isInForeground()) {
            startLoading(AdEventType.OnResume)
        }
        // Registered again on every resume because the pause handler removes this listener.
        connectivityObserver.addOnNetworkAvailableListener(this)
    }

    /**
     * A new session forgets all timings, so cooldowns measured from them begin again.
     */
    override fun resetOnNewSession() {
        loadJob?.cancel()
        timings.loadedTime = 0L
        timings.dismissedTime = 0L
        timings.failedTime = 0L
        timings.pausedTime = 0L
        if (isInForeground()) {
            startLoading(AdEventType.OnNewSession)
        }
    }

    override fun onNetworkAvailable() {
        if (pendingAutoLoad) {
            pendingAutoLoad = false
            startLoading(AdEventType.OnNetworkAvailable)
        }
    }

    protected open fun onDismissTimeUpdated(dismissTime: Long) {}

    private fun adLoaded() {
        loadInProgress.set(false)
        timings.loadedTime = now()
        loadCallback.get()?.onLoad?.invoke()
    }

    private fun adLoadFailed() {
        loadInProgress.set(false)
        timings.failedTime = now()
        loadCallback.get()?.onFail?.invoke()
        // A failed load asks for another load, which only proceeds when a subclass lists
        // OnLoadFailed.
        startLoading(AdEventType.OnLoadFailed)
    }

    private fun adShown(adUnits: AdUnits?, adProviderId: String, data: Map<String, Any>) {
        val params = data.toMutableMap()
        params["adProviderId"] = adProviderId
        Breadcrumbs.leave("${adUnits?.type?.id ?: "full-screen"} ad shown", params, BreadcrumbType.Manual)
        onAdShown(session)
        showCallback.get()?.onShow?.invoke(adProviderId)
    }

    private fun adShowFailed(adProviderId: String) {
        showCallback.get()?.onFail?.invoke(adProviderId)
        startLoading(AdEventType.OnShowFinish)
    }

    private fun adDismissed(adProviderId: String, rewarded: Boolean) {
        timings.dismissedTime = now()
        // Subclasses see the dismiss time before the caller's close callback runs.
        onDismissTimeUpdated(timings.dismissedTime)
        showCallback.get()?.onClose?.invoke(adProviderId, rewarded)
        if (isInForeground()) {
            startLoading(AdEventType.OnShowFinish)
        }
    }

    internal fun startLoading(event: AdEventType = AdEventType.OnLoadStart) {
        // Nothing is loaded until a caller has supplied load callbacks, the ads config has arrived
        // and an ad presenter exists.
        if (loadCallback.get() == null || adsConfig == null || o7Ads == null) {
            return
        }

        if (!connectivityObserver.isNetworkAvailable()) {
            return
        }

        // Only events in the fixed auto-load set or the subclass set start a load; OnResume,
        // OnNewSession, OnLoadFailed and OnShowFinish need a subclass to opt in.
        if ((event in autoLoadEvents || event in getAutoLoadEvents()) &&
            !loadInProgress.get()
        ) {
            synchronized(this) {
                // A previous load job that has not finished yet is left running
                if (loadJob?.y0() == false) {
                    return
                }
                loadJob = defaultScope.launch {
                    // The delay runs on the default scope; the presenter call itself is moved to
                    // the main dispatcher.
                    delay(getLoadDelay())
                    mainScope.launch(mainDispatcher) {
                        o7Ads?.let {
                            showAdUnit(it, activity, object : AdLoadCallback {
                                override fun onLoaded() {
                                    adLoaded()
                                }

                                override fun onLoadFailed() {
                                    adLoadFailed()
                                }
                            })
                        }
                        // The flag is set after showAdUnit returns, so a callback that fires
                        // synchronously inside it clears the flag first and is then overwritten to
                        // true.
                        loadInProgress.set(true)
                    }
                }
            }
        }
    }

    protected fun now(): Long {
        return Calendar.getInstance().timeInMillis
    }

    /**
     * Result lies between 0 and cooldown. Example: timeLeft 0, cooldown 30000, timeSinceDismissed
     * 10000 gives 20000; timeSinceDismissed 40000 gives 0.
     */
    protected fun clampTimeLeft(timeLeft: Long, cooldown: Long, timeSinceDismissed: Long): Long {
        val elapsedTime = timeLeft - timeSinceDismissed + cooldown
        val elapsedTimeClamped = max(elapsedTime, 0L)
        val cooldownTimeClamped = min(elapsedTimeClamped, cooldown)
        return cooldownTimeClamped
    }
}
