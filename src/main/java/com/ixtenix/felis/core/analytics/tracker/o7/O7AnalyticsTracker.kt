/*
 * Records analytics events in a storage repository and uploads them in batches while the device is
 * online. Logging calls hand their work to the injected single scope. That work converts each
 * event and adds config, app, session and network details to it. It then drops the event if its
 * data is too long, otherwise stores it and tries an upload. Uploads run under one mutex and
 * repeat after each successful batch. Lifecycle, connectivity and session callbacks start uploads
 * or clear stored data, and load must run first because it injects the lateinit fields.
 */
package com.ixtenix.felis.core.analytics.tracker.o7

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import analytics2.AnalyticsEvent
import app.analytics2.AnalyticsStorage
import app.appstate.ApplicationState
import app.info.EnvironmentInfo
import app.listeners.ListenerRegistry
import app.logging.AppLogger
import app.logging.EventType
import app.services2.AppServices
import app.settings.Analytics as AnalyticsConfig
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.session.Session
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import javax.inject.Inject

public class O7AnalyticsTracker : ListenerRegistry, DefaultLifecycleObserver,
    ConnectivityObserver.OnNetworkAvailableListener, Session.Listener {

    @Inject
    lateinit var config: Config

    @Inject
    lateinit var environmentInfo: EnvironmentInfo

    @Inject
    lateinit var connectivityObserver: ConnectivityObserver

    @Inject
    lateinit var session: Session

    @VisibleForTesting
    @Inject
    internal lateinit var singleScope: CoroutineScope

    @Inject
    lateinit var repository: AnalyticsStorage

    @Inject
    lateinit var applicationState: ApplicationState

    /**
     * Set in load from config.withConfig. Its observer keeps o7AnalyticsConfig current.
     */
    @VisibleForTesting
    internal lateinit var o7AnalyticsConfigLiveData: LiveData<AnalyticsConfig>

    /**
     * Stays null until the LiveData first delivers a value. Until then, group checks read the
     * config directly.
     */
    private var o7AnalyticsConfig: AnalyticsConfig? = null

    /** Takes the config the LiveData delivers (NativeUiEventDispatcher kind 3 hands it in under this name). */
    internal fun setO7AnalyticsConfig(config: AnalyticsConfig?) {
        o7AnalyticsConfig = config
    }

    /**
     * Stores the event without any group check. The work runs later on singleScope, so this call
     * returns at once.
     */
    override fun logEvent(event: AnalyticsEvent) {
        singleScope.launch {
            storeEvent(event)
        }
    }

    override fun logEventIfActive(event: AnalyticsEvent) {
        singleScope.launch {
            // Events marked alwaysEnabled skip the group check. Other events are dropped unless
            // their groupId is among the active groups.
            if (!event.alwaysEnabled && !isGroupActiveBlocking(event.groupId)) return@launch
            storeEvent(event)
        }
    }

    /**
     * Uses the cached config when present. Only before the LiveData has delivered does it block to
     * read getAdsConfig. A missing config or group list counts as inactive.
     */
    private fun isGroupActiveBlocking(groupId: String): Boolean {
        return if (o7AnalyticsConfig != null) {
            isGroupActive(groupId)
        } else {
            runBlocking {
                config.getAdsConfig()?.activeGroups?.contains(groupId) ?: false
            }
        }
    }

    private suspend fun storeEvent(analyticsEvent: AnalyticsEvent) {
        val o7AnalyticsEvent = analyticsEvent.createO7Event()
        when {
            (((o7AnalyticsEvent.data ?: "").length) > EVENT_DATA_MAX_LENGTH) -> {
                AppLogger.recordEvent("Event data length exceeded limit",
                    mapOf("groupId"    to o7AnalyticsEvent.groupId,
                          "eventId"    to o7AnalyticsEvent.eventId,
                          "dataSize"   to (analyticsEvent.data?.length ?: -1)),
                    EventType.Error)
            }
            else                                                   -> {
                // An upload is tried only if the insert did not throw. If the insert fails, the
                // event is dropped without a log.
                runCatching {
                    repository.insert(o7AnalyticsEvent)
                }.onSuccess {
                    send()
                }
            }
        }
    }

    /**
     * Copies the event's own fields and adds values read at conversion time. So reportingId,
     * session IDs and network reflect the moment of storing, not of logging.
     */
    private suspend fun AnalyticsEvent.createO7Event(): O7AnalyticsEvent {
        return O7AnalyticsEvent(
            groupId = groupId,
            eventId = eventId,
            timeStamp = timeStamp,
            param1 = param1,
            param2 = param2,
            param3 = param3,
            param4 = param4,
            param5 = param5,
            data = data,
            reportingId = config.getAdsConfig()?.reportingId,
            elapsedTime = elapsedTime,
            appVersion = environmentInfo.appVersionName,
            sessionId = session.getSessionId(),
            engineSessionId = sequence,
            // Connection type code: 0 none, 1 wifi, 2 other
            network = connectivityObserver.connectionType,
            timeZoneOffset = environmentInfo.deviceInfo.timeZoneOffset,
            isOnDemand = !alwaysEnabled,
            immediate = immediate
        )
    }

    /**
     * Flushes the repository first, then uploads. If flush throws, no upload is tried.
     */
    override fun sendImmediate() {
        singleScope.launch {
            runCatching {
                repository.flush()
            }.onSuccess {
                send()
            }
        }
    }

    private fun clearSessionData() {
        repository.clear()
    }

    override fun load(arg: Context) {
        O7AnalyticsComponent.create(AppServices.instance, arg).inject(this)
        o7AnalyticsConfigLiveData = config.withConfig { getAdsConfig() }
        applicationState.lifecycle.addObserver(this)
        o7AnalyticsConfigLiveData.observeForever {
            o7AnalyticsConfig = it
        }
    }

    /**
     * Listeners are added on every resume and removed only in onDestroy. Each resume also tries to
     * upload whatever is stored.
     */
    override fun onResume(owner: LifecycleOwner) {
        session.addListenerSynchronized(this)
        connectivityObserver.addListener(this)
        singleScope.launch {
            send()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        connectivityObserver.removeListener(this)
        session.removeListenerSynchronized(this)
    }

    override fun onNetworkAvailable() {
        singleScope.launch {
            send()
        }
    }

    /**
     * A session event wipes all stored events that have not yet been sent.
     */
    override fun onSessionEvent() {
        clearSessionData()
    }

    override fun isGroupActive(groupId: String): Boolean {
        return o7AnalyticsConfig?.activeGroups?.contains(groupId) ?: false
    }

    internal suspend fun send() {
        var sendAgain = false
        try {
            mutex.lock()
            if (connectivityObserver.isConnected() && environmentInfo.getUid() != null) {
                // A null config or null flag counts as batching enabled. Example: with batching
                // on, 7 stored events and shouldSend false, nothing is sent. With batching off,
                // one stored event is enough.
                val slice = if (config.getAdsConfig()?.isEventsBatchingEnabled != false) {
                    MAX_SLICE_ENABLED
                } else {
                    MAX_SLICE_DISABLED
                }
                val sliceSize = repository.getCount()
                if (sliceSize < slice && !repository.shouldSend()) {
                    return
                }
                // sendAgain is true only when sendEvents returned without throwing. Each call
                // passes up to BATCH_SIZE events.
                sendAgain = runCatching {
                    repository.sendEvents(BATCH_SIZE)
                }.isSuccess
            }
        } catch (exception: Exception) {
            // Errors are ignored
        } finally {
            mutex.unlock()
            // The repeat runs after unlock because Mutex is not reentrant. The loop ends once the
            // threshold is no longer met, the network drops or a send fails.
            if (sendAgain) {
                send()
            }
        }
    }

    private companion object {
        private const val MAX_SLICE_DISABLED = 1
        private const val MAX_SLICE_ENABLED = 10
        private const val BATCH_SIZE = 500
        private const val EVENT_DATA_MAX_LENGTH = 512 * 1024
    }

    /**
     * Shared by every send call, so only one upload check runs at a time.
     */
    internal val mutex: Mutex = Mutex()
}
