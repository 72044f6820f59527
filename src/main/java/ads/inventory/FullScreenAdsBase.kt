/*
 * Drives loading and showing of one full-screen ad presenter from lifecycle, session, config and
 * network events, leaving cooldown, foreground checks, load delay and the presenter calls to
 * subclasses. setUp needs the lateinit fields set first, and no load happens until load() has
 * stored a callback. Every trigger funnels into startLoading, which waits a subclass delay on the
 * default scope and then calls the presenter on the main dispatcher. The presenter's callbacks
 * stamp the shared timings and forward to the stored callbacks.
 */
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
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import presenter.AdCloseListener
import presenter.AdLoadCallback
import presenter.AdPresenter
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
import com.bugsnag.android.BreadcrumbType
import reporting.Breadcrumbs

abstract class FullScreenAdsBase :
    FullScreenAdsComponent,
    DefaultLifecycleObserver,
    Session.Listener,
    ConnectivityObserver.OnNetworkAvailableListener {

    /**
     * Stored by load() and kept until the next load(), so automatic reloads also report through
     * it.
     */
    data class LoadCallback(val onLoad: () -> Unit, val onFail: () -> Unit)

    data class ShowCallback(
        val onShow: (String) -> Unit,
        val onClosed: (String, Boolean) -> Unit,
        val onFail: (String) -> Unit
    )

    /**
     * All of these must be assigned before setUp or any lifecycle callback runs, since reading an
     * unassigned lateinit throws.
     */
    lateinit var activity: Activity
    lateinit var config: Config
    lateinit var adsService: AdsService
    lateinit var defaultScope: CoroutineScope
    lateinit var mainScope: CoroutineScope
    lateinit var mainDispatcher: CoroutineDispatcher
    lateinit var lifecycle: Lifecycle
    lateinit var session: Session
    lateinit var connectivityObserver: ConnectivityObserver

    /**
     * While null, load and startLoading return at once, show returns false and isReady reports
     * false.
     */
    @JvmField
    var adUnit: AdPresenter? = null
    protected var ads: Ads? = null

    /**
     * True from just before the presenter load call until its success or failure callback; while
     * set, startLoading launches no job.
     */
    private val loadInProgress = AtomicBoolean()
    protected val timings = AdTimings()
    private var loadJob: Job? = null
    private var pendingAutoLoad = false
    private var removeConfigObserver: (() -> Unit)? = null

    private val loadCallback = AtomicReference<LoadCallback?>(null)
    private val showCallback = AtomicReference<ShowCallback?>(null)

    /**
     * Events that may always start a load; any other event must be returned by getAutoLoadEvents.
     */
    private val autoLoadEvents = setOf(
        AdEventType.OnLoadStart,
        AdEventType.OnNetworkAvailable,
        AdEventType.OnConfigurationAvailable
    )

    /**
     * Empty by default, so OnResume, OnNewSession, OnLoadFailed and OnShowFinish start nothing
     * unless a subclass adds them.
     */
    protected open val noAutoLoadEvents = emptySet<AdEventType>()

    protected abstract val cooldownRemaining: Long
    protected abstract fun isInForeground(): Boolean
    /**
     * Awaited before every load attempt; cancelling the job during this wait drops the attempt.
     */
    protected abstract suspend fun getLoadDelay(): Long

    protected abstract fun AdPresenter.loadAdUnit(
        activity: Activity?,
        callback: AdLoadCallback
    ): Unit?

    protected abstract fun AdPresenter.showAdUnitOnMain(
        activity: Activity?,
        callback: AdCloseListener
    ): Unit?

    protected abstract fun Session.onAdShown()

    protected open fun getAutoLoadEvents(): Set<AdEventType> = noAutoLoadEvents

    /**
     * Each Ads value the config emits, null included, replaces ads and retries loading with
     * OnConfigurationAvailable; that attempt only proceeds once load() has stored a callback.
     */
    override fun setUp(component: AdsComponent) {
        component.setAdsListener(this)
        lifecycle.addObserver(this)
        val adsObserver = Observer<Ads?> {
            ads = it
            startLoading(AdEventType.OnConfigurationAvailable)
        }
        val adsData = config.withConfig {
            getAds()
        }
        adsData.observeForever(adsObserver)
        removeConfigObserver = { adsData.removeObserver(adsObserver) }
        // Timestamps start at zero, which computeElapsed treats as never recorded.
        timings.loadedTime = 0L
        timings.dismissedTime = 0L
        timings.failedTime = 0L
        timings.pausedTime = 0L
    }

    override fun onStart(owner: LifecycleOwner) {
        session.addListenerSynchronized(this)
    }

    override fun onStop(owner: LifecycleOwner) {
        session.removeListenerSynchronized(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun load(arg: Context) {}

    override fun load(onLoad: () -> Unit, onFail: () -> Unit) {
        if (adUnit == null) {
            return
        }

        // Clearing the flag and cancelling the job lets startLoading launch a fresh job.
        if (loadInProgress.getAndSet(false)) {
            loadJob?.cancel()
        }
        loadCallback.set(LoadCallback(onLoad, onFail))
        // startLoading returns at its network check when offline; this flag lets
        // onNetworkAvailable repeat the attempt once.
        pendingAutoLoad = !connectivityObserver.isNetworkAvailable()
        startLoading()
    }

    /**
     * Reports only that a presenter is attached, not that an ad has finished loading.
     */
    override suspend fun isReady(): Boolean {
        return adUnit != null
    }

    override fun show(
        onShow: (adName: String) -> Unit,
        onClosed: (adName: String, rewarded: Boolean) -> Unit,
        onFail: (adName: String) -> Unit
    ): Boolean {
        // Returns true once the show is scheduled on the main dispatcher; display, failure and
        // dismissal arrive later through the stored callbacks.
        if (adUnit != null && cooldownRemaining <= 0L) {
            showCallback.set(ShowCallback(onShow, onClosed, onFail))
            mainScope.launch(mainDispatcher) {
                // adUnit is read again on main; if it became null, nothing is shown and no
                // callback fires.
                adUnit?.let {
                    it.showAdUnitOnMain(activity, object : AdCloseListener {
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

    override fun onDestroy(owner: LifecycleOwner) {
        removeConfigObserver?.invoke()
        removeConfigObserver = null
    }

    /**
     * Uses the same monitor as startLoading, so no job can be launched between recording the pause
     * and cancelling the job.
     */
    override fun onPause(owner: LifecycleOwner) {
        synchronized(this) {
            timings.pausedTime = now()
            loadJob?.cancel()
            connectivityObserver.removeListener(this)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        val now = now()
        // Shift the recorded timestamps forward by the time spent paused
        if (timings.pausedTime > 0L) {
            // Example: paused at 10000, loaded at 4000 and resumed at 15000 gives 5000, so
            // loadedTime becomes 9000; zero stamps and stamps taken after the pause stay
            // unchanged.
            timings.loadedTime += timings.computeElapsed(timings.loadedTime, now)
            timings.dismissedTime += timings.computeElapsed(timings.dismissedTime, now)
            timings.failedTime += timings.computeElapsed(timings.failedTime, now)
        }
        // OnResume only loads if a subclass lists it as an auto-load event.
        if (isInForeground()) {
            startLoading(AdEventType.OnResume)
        }
        connectivityObserver.addListener(this)
    }

    /**
     * A new session cancels any pending delayed load and clears every timestamp, so time-based
     * limits start over.
     */
    override fun onSessionEvent() {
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

    /**
     * Recorded failure time stays available to subclasses through timings.
     */
    private fun adLoadFailed() {
        loadInProgress.set(false)
        timings.failedTime = now()
        loadCallback.get()?.onFail?.invoke()
        // Retry is requested with OnLoadFailed, which only loads when a subclass lists it.
        startLoading(AdEventType.OnLoadFailed)
    }

    private fun adShown(adUnits: AdUnits?, adProviderId: String, data: Map<String, Any>) {
        val params = data.toMutableMap()
        params["adProviderId"] = adProviderId
        // Breadcrumb label uses the ad unit type id, falling back to full-screen when missing.
        Breadcrumbs.leave("${adUnits?.type?.id ?: "full-screen"} ad shown", params, BreadcrumbType.MANUAL)
        session.onAdShown()
        showCallback.get()?.onShow?.invoke(adProviderId)
    }

    private fun adShowFailed(adProviderId: String) {
        showCallback.get()?.onFail?.invoke(adProviderId)
        // Unlike dismissal, this reload request does not check the foreground state.
        startLoading(AdEventType.OnShowFinish)
    }

    private fun adDismissed(adProviderId: String, rewarded: Boolean) {
        // Recorded before the hook and close callback run, so both see the new dismissal time.
        timings.dismissedTime = now()
        onDismissTimeUpdated(timings.dismissedTime)
        showCallback.get()?.onClosed?.invoke(adProviderId, rewarded)
        if (isInForeground()) {
            startLoading(AdEventType.OnShowFinish)
        }
    }

    internal fun startLoading(event: AdEventType = AdEventType.OnLoadStart) {
        // Nothing loads until load() has stored a callback, config has arrived and a presenter is
        // attached.
        if (loadCallback.get() == null || ads == null || adUnit == null) {
            return
        }

        if (!connectivityObserver.isNetworkAvailable()) {
            return
        }

        // Event and in-progress checks run outside the lock; the job check inside it keeps two
        // triggers from launching parallel jobs.
        if ((event in autoLoadEvents || event in getAutoLoadEvents()) &&
            !loadInProgress.get()
        ) {
            synchronized(this) {
                // A previous load job that has not finished yet is left running
                if (loadJob?.isActive == true) {
                    return
                }
                // The delay runs on the default scope, and the presenter call is then switched to
                // the main dispatcher.
                loadJob = defaultScope.launch {
                    delay(getLoadDelay())
                    mainScope.launch(mainDispatcher) {
                        // Marked in progress before the call, so a callback that fires
                        // synchronously inside it clears the flag.
                        loadInProgress.set(true)
                        adUnit?.let {
                            it.loadAdUnit(activity, object : AdLoadCallback {
                                override fun onLoaded() {
                                    adLoaded()
                                }

                                override fun onLoadFailed() {
                                    adLoadFailed()
                                }
                            })
                        }
                    }
                }
            }
        }
    }

    protected fun now(): Long {
        // Wall-clock milliseconds, so a change to the device clock shifts every computed interval.
        return Calendar.getInstance().timeInMillis
    }

    /**
     * Returns timeLeft - timeSinceDismissed + cooldown, clamped to 0..cooldown. Example: cooldown
     * 30000 and timeLeft 0 give 20000 at 10000 since dismissal and 0 at 40000; timeLeft 5000 with
     * none elapsed gives 35000, capped to 30000.
     */
    protected fun clampTimeLeft(timeLeft: Long, cooldown: Long, timeSinceDismissed: Long): Long {
        val elapsedTime = timeLeft - timeSinceDismissed + cooldown
        val elapsedTimeClamped = max(elapsedTime, 0L)
        val cooldownTimeClamped = min(elapsedTimeClamped, cooldown)
        return cooldownTimeClamped
    }
}
