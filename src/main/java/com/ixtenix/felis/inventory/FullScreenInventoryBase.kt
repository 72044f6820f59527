/*
 * Base for a full-screen ad inventory that loads and shows the ad object held in o7Ads, through
 * subclass hooks, and reports results to the callbacks passed to load and show. Loads run through
 * startLoading, which is reached from load, configuration updates, network return, load failure,
 * show end, resume and new session. It passes only when callbacks, config, ad object and network
 * are all present and the event is allowed. The lateinit fields must be assigned before setUp, and
 * nothing loads until load has stored a LoadCallback. Lifecycle callbacks pair listener
 * registration and record pause time to shift the load, dismiss and failure timestamps.
 */
package com.ixtenix.felis.inventory

import android.app.Activity
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import bd.ComponentRegistry
import bf.AdObject
import bf.LoadListener
import bf.ShowListener
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.config.domain.Ads
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.session.Session
import com.ixtenix.inventory.api.core.AdUnits
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import qc.EventLog
import qc.EventSource
import yc.EventTimes
import yc.Inventory
import yc.InventoryEvent

/**
 * Marks a timestamp as unset and is the floor for remaining-time values.
 */
private const val ZERO_MILLIS = 0L

public abstract class FullScreenInventoryBase :
    Inventory<Context>, DefaultLifecycleObserver,
    ConnectivityObserver.OnNetworkAvailableListener, Session.SessionListener {

    /**
     * Holds the callbacks from the latest load call; each call replaces them.
     */
    internal data class LoadCallback(val onLoad: () -> Unit, val onFail: () -> Unit)

    /**
     * Holds the callbacks from the latest successful show call.
     */
    internal data class ShowCallback(
        val onShow: (String) -> Unit,
        val onClose: (String, Boolean) -> Unit,
        val onFail: (String) -> Unit
    )

    /**
     * True from just before loadAd until adLoaded or adLoadFailed runs; while true, startLoading
     * returns without launching.
     */
    internal val loading = AtomicBoolean()

    private val timeLogger = EventTimes()
    private val loadCallback: AtomicReference<LoadCallback?> = AtomicReference(null)
    private val showCallback: AtomicReference<ShowCallback?> = AtomicReference(null)
    internal lateinit var connectivityObserver: ConnectivityObserver

    /**
     * Set by load when offline and cleared by the next onNetworkAvailable, so a network return
     * triggers at most one load per load call.
     */
    private var waitingForNetwork: Boolean = false

    /**
     * Null until the config callback in setUp fires; startLoading does nothing before then.
     */
    internal var adsConfig: Ads? = null

    internal lateinit var session: Session

    /**
     * Guarded by the synchronized blocks in startLoading and onPause.
     */
    private var loadJob: Job? = null
    internal lateinit var activity: Activity
    internal lateinit var config: Config
    internal var environmentInfo: EnvironmentInfo? = null
    internal lateinit var defaultScope: CoroutineScope
    internal lateinit var mainScope: CoroutineScope
    internal lateinit var mainDispatcher: kotlinx.coroutines.CoroutineDispatcher
    internal lateinit var lifecycle: Lifecycle
    /**
     * While null, load returns at once, show returns false and isAvailable is false.
     */
    internal var o7Ads: AdObject? = null

    /**
     * Events that pass startLoading's event filter whatever the subclass allows.
     */
    private val alwaysLoadEvents = setOf(
        InventoryEvent.OnLoadStart,
        InventoryEvent.OnNetworkAvailable,
        InventoryEvent.OnConfigurationAvailable
    )

    /**
     * Extra events allowed to trigger a load; with the default empty set, failures, show ends,
     * resumes and new sessions never reload.
     */
    open val autoLoadEventSet: Set<InventoryEvent> = emptySet()

    override fun setUp(registry: ComponentRegistry) {
        registry.register(this)

        lifecycle.addObserver(this)

        val adsConfigLiveData = config.adsLiveData { it.getAds() }
        adsConfigLiveData.e { ads ->
            adsConfig = ads
            // OnConfigurationAvailable is in alwaysLoadEvents, so each config update can start a
            // load once load has been called.
            startLoading(InventoryEvent.OnConfigurationAvailable)
        }

        // Resetting to ZERO_MILLIS makes onResume skip its timestamp adjustment until a pause has
        // been recorded.
        timeLogger.loadedAt = ZERO_MILLIS
        timeLogger.dismissedAt = ZERO_MILLIS
        timeLogger.loadFailedAt = ZERO_MILLIS
        timeLogger.pausedAt = ZERO_MILLIS
    }

    /**
     * Wall-clock milliseconds, used for every recorded timestamp.
     */
    private fun currentTime() = Calendar.getInstance().timeInMillis

    // Time left until target + cap, limited to the range 0..cap
    protected fun clampRemaining(target: Long, cap: Long, time: Long): Long =
        (target - time + cap).coerceAtLeast(ZERO_MILLIS).coerceAtMost(cap)

    /**
     * Awaited in the load job before each loadAd call.
     */
    protected abstract suspend fun loadDelay(): Long

    /**
     * Gates reloads after dismissal, on resume and on a new session, in addition to the event
     * filter.
     */
    protected abstract val autoLoadEvents: Boolean

    internal open fun onDismissTimeRecorded(dismissTime: Long) {}

    /**
     * Runs on mainDispatcher; if the listener is never called, loading stays true and only a new
     * load call clears it.
     */
    internal abstract fun loadAd(
        o7Ads: AdObject,
        activity: Activity,
        listener: LoadListener
    ): Unit?

    internal abstract fun showAd(
        o7Ads: AdObject,
        activity: Activity,
        listener: ShowListener
    ): Unit?

    internal abstract fun onAdShown(session: Session)

    /**
     * show proceeds only when this is zero or negative; for example, 1500 makes show return false
     * without storing callbacks.
     */
    internal abstract fun cooldownRemaining(): Long

    override fun load(onLoad: () -> Unit, onFail: () -> Unit) {
        if (o7Ads == null) return
        // getAndSet tests and clears in one step, so a running load is abandoned and the new call
        // can start its own.
        if (loading.getAndSet(false)) {
            loadJob?.cancel()
        }
        loadCallback.set(LoadCallback(onLoad, onFail))
        // If offline, startLoading returns early and onNetworkAvailable retries later.
        waitingForNetwork = !connectivityObserver.isConnected()
        startLoading()
    }

    override fun load(arg: Context) {}

    /**
     * Does not check whether an ad has actually loaded.
     */
    override fun isAvailable() = o7Ads != null

    override fun show(
        onShow: (String) -> Unit,
        onClose: (String, Boolean) -> Unit,
        onFail: (String) -> Unit
    ): Boolean {
        // true means only that showing was scheduled; the outcome arrives later through the
        // callbacks.
        if (o7Ads != null && cooldownRemaining() <= ZERO_MILLIS) {
            showCallback.set(ShowCallback(onShow, onClose, onFail))
            mainScope.launch(mainDispatcher) {
                // o7Ads is read again inside the coroutine; if it has become null, no callback
                // fires.
                o7Ads?.let {
                    showAd(
                        it,
                        activity,
                        object : ShowListener {
                            override fun onShown(adUnits: AdUnits?, adProviderId: String, data: Map<String, String>) =
                                adShown(adUnits, adProviderId, data)

                            override fun onShowFailed(adProviderId: String) = adShowFailed(adProviderId)

                            override fun onDismissed(adProviderId: String, completed: Boolean) =
                                adDismissed(adProviderId, completed)
                        }
                    )
                }
            }
            return true
        }
        return false
    }

    private fun adLoaded() {
        loading.set(false)
        timeLogger.loadedAt = currentTime()
        loadCallback.get()?.onLoad?.invoke()
    }

    /**
     * loading is cleared before startLoading, so the retry passes the loading check, but only if
     * the subclass allows OnLoadFailed.
     */
    private fun adLoadFailed() {
        loading.set(false)
        timeLogger.loadFailedAt = currentTime()
        loadCallback.get()?.onFail?.invoke()
        startLoading(InventoryEvent.OnLoadFailed)
    }

    private fun adShown(adUnits: AdUnits?, adProviderId: String, data: Map<String, String>) {
        // Copies data so the caller's map is left unchanged; an existing adProviderId key is
        // overwritten. With null adUnits the event is named "full-screen ad shown".
        val eventData = data.toMutableMap()
        eventData["adProviderId"] = adProviderId
        EventLog.log("${adUnits?.type?.id ?: "full-screen"} ad shown", eventData, EventSource.Manual)
        onAdShown(session)
        showCallback.get()?.onShow?.invoke(adProviderId)
    }

    private fun adShowFailed(adProviderId: String) {
        showCallback.get()?.onFail?.invoke(adProviderId)
        // Unlike adDismissed, this is not gated by autoLoadEvents; only the event filter applies.
        startLoading(InventoryEvent.OnShowFinish)
    }

    private fun adDismissed(adProviderId: String, completed: Boolean) {
        timeLogger.dismissedAt = currentTime()
        onDismissTimeRecorded(timeLogger.dismissedAt)
        showCallback.get()?.onClose?.invoke(adProviderId, completed)
        if (autoLoadEvents) {
            startLoading(InventoryEvent.OnShowFinish)
        }
    }

    internal fun startLoading(event: InventoryEvent = InventoryEvent.OnLoadStart) {
        // Guards run cheapest-first; the loading check happens outside the lock, so two callers
        // may both reach the synchronized block.
        if (loadCallback.get() == null) return
        if (adsConfig == null || o7Ads == null) return
        if (!connectivityObserver.isConnected()) return
        if (event !in alwaysLoadEvents && event !in autoLoadEventSet) return
        if (!loading.get()) {
            synchronized(this@FullScreenInventoryBase) {
                val job = loadJob
                // Start a new load unless the previous one is still running
                if (job == null || job.f0()) {
                    // The new job first waits loadDelay on defaultScope.
                    loadJob = defaultScope.launch {
                        delay(loadDelay())
                        // This launch belongs to mainScope, not loadJob, so once it starts,
                        // cancelling loadJob does not stop it.
                        mainScope.launch(mainDispatcher) {
                            // Set before loadAd, so a load that ends synchronously inside the
                            // call clears it; while it is true, startLoading does nothing.
                            loading.set(true)
                            o7Ads?.let {
                                loadAd(it, activity, object : LoadListener {
                                    override fun onLoaded() = adLoaded()

                                    override fun onLoadFailed() = adLoadFailed()
                                })
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Paired with onStop, so onNewSession is received only between start and stop.
     */
    override fun onStart(owner: LifecycleOwner) {
        session.addListener(this)
    }

    override fun onResume(owner: LifecycleOwner) {
        val time = currentTime()
        // Adjust the recorded times after a pause
        if (timeLogger.pausedAt > ZERO_MILLIS) {
            timeLogger.loadedAt += timeLogger.elapsed(timeLogger.loadedAt, time)
            timeLogger.dismissedAt += timeLogger.elapsed(timeLogger.dismissedAt, time)
            timeLogger.loadFailedAt += timeLogger.elapsed(timeLogger.loadFailedAt, time)
        }
        if (autoLoadEvents) {
            startLoading(InventoryEvent.OnResume)
        }
        // Paired with onPause, so network callbacks arrive only while resumed.
        connectivityObserver.addListener(this)
    }

    override fun onStop(owner: LifecycleOwner) {
        session.removeListener(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }

    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onPause(owner: LifecycleOwner) {
        // Shares the lock with startLoading, so cancelling cannot interleave with a job being
        // assigned.
        synchronized(this@FullScreenInventoryBase) {
            timeLogger.pausedAt = currentTime()
            loadJob?.cancel()
            connectivityObserver.removeListener(this)
        }
    }

    override fun onNetworkAvailable() {
        if (waitingForNetwork) {
            waitingForNetwork = false
            startLoading(InventoryEvent.OnNetworkAvailable)
        }
    }

    /**
     * Zeroing pausedAt as well means the next resume skips the timestamp adjustment.
     */
    override fun onNewSession() {
        loadJob?.cancel()
        timeLogger.loadedAt = ZERO_MILLIS
        timeLogger.dismissedAt = ZERO_MILLIS
        timeLogger.loadFailedAt = ZERO_MILLIS
        timeLogger.pausedAt = ZERO_MILLIS
        if (autoLoadEvents) {
            startLoading(InventoryEvent.OnNewSession)
        }
    }
}
