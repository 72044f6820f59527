package app.runtime

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Looper
import app.compliance.ComplianceCheckerFactory
import app.compliance.preferences.AgeLimitChangeTracker
import app.compliance.preferences.CollectorCallback
import app.compliance.preferences.ComplianceWebPageUrl
import app.compliance.preferences.PreferenceCollectorController
import app.compliance.preferences.PreferenceCollectorListener
import app.compliance.preferences.PreferenceCollectorPresenter
import app.compliance.state.IabDataVisibilityUpdater
import app.compliance.state.UpdateStateController
import app.compliance.state.UpdateStateListener
import app.compliance.webview.ComplianceRendererContract
import app.info.EnvironmentInfo
import app.services2.AppServices
import app.session.ConsentCallback
import app.session.SessionListener
import logging.AppLogger
import app.core.JsonSerializer
import storage.ComplianceEventKey
import app.support.forEachSnapshot
import advertising.AdvertisingIdInfo
import compliance.data.PreferenceChange
import compliance.data.SubjectContext
import compliance.di.ComplianceComponentImpl
import compliance.di.Defaults
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.compliance.api.ComplianceChecker
import com.ixtenix.compliance.api.data.SubjectDataStore
import com.ixtenix.compliance.core.collector.Initiator
import com.ixtenix.compliance.core.data.internal.persistence.model.PreferenceCollectorData
import com.ixtenix.compliance.core.data.internal.persistence.model.PreferenceCollectorPayload
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

class ComplianceImpl : Compliance,
    CollectorCallback,
    PreferenceCollectorListener,
    UpdateStateListener,
    EnvironmentInfo.AdvertisingIdListener {

    override fun load(arg: Context) {
        AppLogger.log("Compliance", "load start")

        val appComponent = Defaults.getInstance(
            felisCoreComponent = AppServices.get(),
            updateStateListener = this,
            preferenceCollectorListener = this,
            preferenceSettingsListener = this,
        )
        complianceAppComponent = appComponent

        // Every lateinit field is assigned here. Calling any other method before load throws
        // UninitializedPropertyAccessException.
        scope = appComponent.sessionProvider.get()
        defaultDispatcher = appComponent.appComponent.defaultDispatcher
        consentStore = appComponent.configStore.get()
        sharedPreferenceDataProvider = appComponent.sharedPreferencesStore.get()
        checkerFactory = appComponent.consentInteractor.get()
        preferenceCollectorController = appComponent.createConsentManager()

        // This presenter gets its own consent manager from createConsentManager, separate from
        // preferenceCollectorController.
        preferenceSettingsController = PreferenceCollectorPresenter(
            sharedPreferencesDataProvider = appComponent.sharedPreferencesStore.get(),
            persistenceDataController = appComponent.consentStoreProvider.get(),
            preferenceCollectorController = appComponent.createConsentManager(),
            complianceCheckerFactory = appComponent.consentInteractor.get(),
            listener = appComponent.storageModule,
            environmentInfo = appComponent.appComponent.environmentInfo,
            jsonParser = appComponent.configStore.get(),
        )

        iabDataVisibilityUpdater = IabDataVisibilityUpdater(
            appComponent.appComponent.environmentInfo,
            appComponent.consentInteractor.get(),
            appComponent.sharedPreferencesStore.get(),
        )

        stateUpdater = UpdateStateController(
            appComponent.sessionProvider.get(),
            appComponent.settingsModule,
            appComponent.sharedPreferencesStore.get(),
            appComponent.consentStoreProvider.get(),
            appComponent.appComponent.analytics,
            Collections.unmodifiableSet(
                hashSetOf(
                    appComponent.complianceTriggerProvider.get(),
                    appComponent.consentSyncerProvider.get(),
                    appComponent.consentFetcherProvider.get(),
                ),
            ),
        )

        preferences = appComponent.consentDataSource.get()
        // This needs preferences and checkerFactory to be assigned first.
        preferenceStateController = AgeLimitChangeTracker(preferences, checkerFactory)

        // The listener is registered last, because its callback uses scope, defaultDispatcher and
        // sharedPreferenceDataProvider, which must already be assigned.
        appComponent.appComponent.environmentInfo.addAdvertisingIdListener(this)

        AppLogger.log("Compliance", "load end")
    }

    override fun onCreate(activity: Activity) {
        // 1. Guard: must be on main thread.
        AppLogger.d(TAG, "onCreate()")
        // The open flag and the listener list are touched without locking, so callers must stay on
        // the main thread.
        check(isOnMainThread()) { "Must be called on main thread" }

        // 2. Guard: preference settings must be available.
        if (!preferenceSettingsController.isPreferenceCollectorReady()) {
            AppLogger.d(TAG, "onCreate() - preference settings are not available, return")
            return
        }

        // 3. Guard: settings dialog is already open — do not open a second one.
        if (isPreferenceSettingsOpen) {
            AppLogger.d(TAG, "onCreate() - preference settings are open already, return")
            return
        }

        // 4. Mark settings dialog as open so subsequent calls are blocked.
        isPreferenceSettingsOpen = true

        // 5. Dispose of any previous renderer.
        activityRenderer?.cleanUp()

        // 6. Create a fresh renderer bound to the current Activity.
        val renderer = complianceAppComponent.createConsentUi().apply {
            // A weak reference keeps the renderer from holding the Activity alive after it is
            // destroyed.
            activityRef = WeakReference(activity)
        }

        // 7. Hand the renderer to the settings controller and look up the collectors to show.
        preferenceSettingsController.rendererController = renderer
        val eligibleCollectors = preferenceSettingsController.getEligibleCollectors()

        // Only exactly one eligible collector opens its page directly. Zero or several collectors
        // both fall through to the settings list page.
        if (eligibleCollectors.size == 1) {
            // 8a. Exactly one collector → open its page directly.
            val preferenceCollectorId = eligibleCollectors.first().id
            AppLogger.d(
                TAG,
                "onCreate() - preference collectors $preferenceCollectorId",
            )
            preferenceSettingsController.sharedPreferencesDataProvider
                .setPreferenceCollectionInitiator(Initiator.PREFERENCE_SETTINGS.name)
            preferenceSettingsController.preferenceCollectorController.collectPreferences(
                renderer, preferenceCollectorId, Initiator.PREFERENCE_SETTINGS, true,
            )
        } else {
            // 8b. Otherwise open the settings list page.
            val data = preferenceSettingsController.persistenceDataController
                .getPreferenceCollectorPayload()
            // The stored payload is copied field by field, with its collector list replaced by the
            // eligible collectors. The page therefore only offers what getEligibleCollectors
            // returned.
            val preferenceCollectorData = PreferenceCollectorData(
                "preference-settings",
                PreferenceCollectorPayload(
                    data.activeRegulation, data.complianceModuleVersion, eligibleCollectors,
                    data.subjectPreferences, data.complianceChecks, data.nonIabVendors,
                    data.localStorage, data.globalVendorList, data.selectedPreferenceCollectorId,
                ),
            )

            val json = preferenceSettingsController.jsonParser
                .toJson2(PreferenceCollectorData::class.java, preferenceCollectorData)

            val replaceUrl = ComplianceWebPageUrl(
                "preference-settings",
                initiator = Initiator.PREFERENCE_SETTINGS,
                environmentInfo = preferenceSettingsController.environmentInfo,
                sharedPreferencesDataProvider = preferenceSettingsController.sharedPreferencesDataProvider,
            ).url
            AppLogger.d(TAG, "load html base url: $replaceUrl")
            AppLogger.d(TAG, "load html script data: $json")
            renderer.evaluateContent(replaceUrl, json, preferenceSettingsController, true)
        }

        // 9. Keep the renderer so the next call can clean it up.
        activityRenderer = renderer
    }

    override fun onResume(activity: Activity) {
        AppLogger.d(TAG, "onResume()")
        check(isOnMainThread()) { "Must be called on main thread" }

        iabDataVisibilityUpdater.refresh()

        scope.launch {
            // Both checks run off the main thread. onResume is sent only if collection is allowed
            // and a state has been collected at least once.
            val isCollectionReady = withContext(defaultDispatcher) {
                if (preferenceCollectorController.canCollect() &&
                    sharedPreferenceDataProvider.hasStateBeenCollected
                ) return@withContext true

                false
            }

            if (isCollectionReady) {
                AppLogger.d(TAG, "onResume() - collection ready")
                notifyCollectionReady(listeners)
            }
        }
    }

    /**
     * Starts a collection session targeting the preference collector with the given
     * [preferenceCollectorId].
     *
     * @throws IllegalStateException if not called on the main thread.
     */
    override fun collectPreferences(
        activity: Activity,
        preferenceCollectorId: String,
    ) {
        collectPreferences(
            activity = activity,
            preferenceCollectorId = preferenceCollectorId,
            consentCallback = null,
        )
    }

    override fun isCompliant(): Boolean {
        // 1. Delegate to the preference settings controller.
        AppLogger.d(TAG, "isCompliant()")
        return preferenceSettingsController.isPreferenceCollectorReady()
    }

    override fun showDialog(activity: Activity, listener: ConsentCallback) {
        // 1. If preference collection is already completed, notify the caller immediately and return.
        if (sharedPreferenceDataProvider.isPreferenceCollectionCompleted()) {
            listener.onComplete()
            return
        }

        // 2. Otherwise start preference collection with 'all' as the preferenceCollectorId.
        collectPreferences(
            activity = activity,
            preferenceCollectorId = "all",
            consentCallback = listener,
        )
    }

    override fun setConfig(flow: SubjectContext) {
        scope.launch {
            // 1. Log which flow we received.
            AppLogger.d(TAG, "setConfig($flow)")

            // 2. If a collection is already running, notify listeners and return without
            //    interrupting it.
            if (isPreferenceCollectionActive) {
                AppLogger.d(TAG, "setConfig($flow) - isPreferenceCollectionActive")
                // While a collection runs, setConfig skips the state update but still notifies
                // listeners. onStateUpdated then stops before onResume because the active flag is
                // set.
                onStateUpdated()
                return@launch
            }

            // 3. Ask the state updater to update the compliance state.
            val updated = stateUpdater.updateState(flow)

            // 4. If no update was started, notify listeners immediately.
            if (!updated) {
                AppLogger.d(TAG, "setConfig($flow) - sync not started")
                onStateUpdated()
            }
        }
    }

    override fun addListener(listener: SessionListener) {
        // 1. Guard: must be on main thread.
        check(isOnMainThread()) { "Must be called on main thread" }

        // 2. Register the listener; it will start receiving updates on the next notify call.
        listeners.add(listener)
    }

    /**
     * Removes a previously registered [SessionListener].
     */
    override fun removeListener(listener: SessionListener) {
        check(isOnMainThread()) { "Must be called on main thread" }
        listeners.remove(listener)
    }

    override val subjectData: SubjectDataStore
        get() = preferences

    override fun setLogLevel(birthYear: Int) {
        sharedPreferenceDataProvider.setBirthYear(birthYear)
    }

    override val checker: ComplianceChecker
        get() = checkerFactory.createChecker()

    /**
     * This is a fixed string, not read from configuration.
     */
    override val complianceConfigVersion: String
        get() = "2.9.0"

    override val complianceWebViewId: String
        get() = themeResId.toString()

    fun collectPreferences(
        activity: Activity,
        preferenceCollectorId: String,
        consentCallback: ConsentCallback?,
    ) {
        // 1. Guard: must be on main thread.
        AppLogger.d(TAG, "collectPreferences($preferenceCollectorId)")
        check(isOnMainThread()) { "Must be called on main thread" }
        check(isOnMainThread()) { "Must be called on main thread" }

        // When collection is not allowed, onCollectionFinished still runs. Both busy flags are
        // reset, pending age-limit changes are delivered and listeners get onProcessFinished, so a
        // caller waiting for completion is not left hanging. This check comes before the
        // reentrancy guard.
        if (!preferenceCollectorController.canCollect()) {
            AppLogger.d(TAG, "collectPreferences($preferenceCollectorId) - preference collection is not allowed, return")
            onCollectionFinished()
            consentCallback?.onComplete()
            return
        }

        // 2. Reentrancy guard — block if a collection session is already in flight.
        if (isPreferenceCollectionActive) {
            AppLogger.d(TAG, "collectPreferences($preferenceCollectorId) - preference collection is active already, return")
            consentCallback?.let { pendingConsentCallbacks.add(it) }
            return
        }

        // 3. Snapshot the preference state (only the first time) and stop tracking changes
        //    while the collection UI is shown.
        preferenceStateController.enabled = false

        // 4. Mark collection as in-flight.
        isPreferenceCollectionActive = true

        // 5. A stored preference-settings initiator is cleared and not reused.
        val initiator =
            sharedPreferenceDataProvider.getEnum<Initiator>(ComplianceEventKey.PREFERENCE_COLLECTION_INITIATOR.sharedPrefsKey)
                ?.let {
                    // A PREFERENCE_SETTINGS initiator is wiped from storage and replaced by null,
                    // so a value left over from the settings screen is not reported as the
                    // initiator of this collection. Any other stored initiator is passed through
                    // unchanged.
                    if (it == Initiator.PREFERENCE_SETTINGS) {
                        sharedPreferenceDataProvider.setPreferenceCollectionInitiator(null)
                        null
                    } else {
                        it
                    }
                }

        // 6. Dispose of any previous renderer.
        activityRenderer?.cleanUp()

        // 7. Create a fresh renderer bound to the current Activity and apply the theme.
        val renderer = complianceAppComponent.createConsentUi().apply {
            activityRef = WeakReference(activity)
            // themeResId is resolved lazily on the first collection, not at load.
            webViewManager.setVisibility(themeResId)

            // 8. Hand the completion callback to the renderer.
            if (consentCallback != null) {
                // A null callback leaves whatever callback the new renderer already has.
                this.consentCallback = consentCallback
            }
        }

        // 9. Delegate the collection to the controller.
        preferenceCollectorController.collectPreferences(
            renderer, preferenceCollectorId, initiator,
        )

        // 10. Keep the renderer so the next call can clean it up.
        activityRenderer = renderer
    }

    override fun clear() {
        // Only the collection flag is reset; the settings-open flag stays as it is.
        isPreferenceCollectionActive = false
    }

    /**
     * Notifies all listeners and, when no collection is running or shown and collection is
     * allowed, signals that collection is ready.
     */
    override fun onStateUpdated() {
        // 1. Guard: must be on main thread.
        AppLogger.d(TAG, "onStateUpdated()")
        check(isOnMainThread()) { "Must be called on main thread" }

        // 2. Refresh the IAB data visibility.
        iabDataVisibilityUpdater.refresh()

        // 3. Mark state as collected.
        sharedPreferenceDataProvider.hasStateBeenCollected = true

        // 4. Wake up listeners unconditionally.
        listeners.forEachSnapshot { it.release() }

        // 5. Notify listeners about preference changes, if any.
        preferenceStateController.collectAgeLimitChanges()
            ?.let { notifyListeners(listeners, it) }

        // 6. Guard: skip if a collection is running or its UI is already visible.
        if (isPreferenceCollectionActive || isPreferenceSettingsOpen) return

        // 7. Guard: skip if preference collection is not permitted.
        if (!preferenceCollectorController.canCollect()) {
            AppLogger.d(TAG, "onStateUpdated() - preference collection is not allowed, return")
            return
        }

        // 8. Signal that collection is ready.
        AppLogger.d(TAG, "onStateUpdated() - onResume")
        listeners.forEachSnapshot { it.start() }
    }

    override fun onCollectionStarted() {
        // This reverses the disable() done in collectPreferences, so change tracking resumes once
        // the collector UI is up.
        preferenceStateController.enabled = true
    }

    override fun onCollectionFinished() {
        AppLogger.d(TAG, "onCollectionFinished()")
        // 1. Guard: must be on main thread.
        check(isOnMainThread()) { "Must be called on main thread" }

        // 2. Mark the session as no longer active so future calls are accepted.
        isPreferenceCollectionActive = false
        isPreferenceSettingsOpen = false

        // 3. Refresh IAB data visibility.
        iabDataVisibilityUpdater.refresh()

        // Changes are gathered after the flags are reset and before onProcessFinished, so
        // listeners see the new values before the finish callback.
        preferenceStateController.collectAgeLimitChanges()
            ?.let { notifyListeners(listeners, it) }

        listeners.forEachSnapshot { it.stop() }
        // The caller of showDialog, whose callback the renderer holds, hears that the collection ran to its end.
        activityRenderer?.consentCallback?.onComplete()
        activityRenderer?.consentCallback = null
        pendingConsentCallbacks.toList().also { pendingConsentCallbacks.clear() }.forEach { it.onComplete() }
    }

    override fun onFinished() {
        AppLogger.d(TAG, "onFinished()")

        // Only the settings flag is reset here, and no age-limit changes are collected.
        isPreferenceSettingsOpen = false
        listeners.forEachSnapshot { it.stop() }
    }

    private fun notifyCollectionReady(listeners: List<SessionListener>) {
        listeners.forEachSnapshot { it.start() }
    }

    /**
     * Each listener gets the changes in one setItems call, in list order.
     */
    fun notifyListeners(listeners: List<SessionListener>, changes: List<PreferenceChange>) {
        listeners.forEachSnapshot { listener -> listener.setItems(changes) }
    }

    override fun onAdvertisingIdChanged(advertisingIdInfo: AdvertisingIdInfo?) {
        scope.launch {
            // The cached flag is read on the default dispatcher. The compare, the write-back and
            // the listener calls then run in the scope's own context.
            val cachedLimitAdTrackingEnabled = withContext(defaultDispatcher) {
                sharedPreferenceDataProvider.cachedLimitAdTrackingEnabled
            }
            // A null advertising info counts as limit-ad-tracking enabled. Listeners hear about it
            // only when the value differs from the cached one. For example, cached false and info
            // null gives true, so true is stored and SYSTEM_CONSENT_ENABLED_VALUE is sent once; a
            // second null does nothing.
            val newValue = advertisingIdInfo?.isLimitAdTrackingEnabled ?: true

            if (newValue != cachedLimitAdTrackingEnabled) {
                sharedPreferenceDataProvider.cachedLimitAdTrackingEnabled = newValue
                notifyListeners(listeners, listOf(PreferenceChange.SYSTEM_CONSENT_ENABLED_VALUE))
            }
        }
    }

    /**
     * Looper.isCurrentThread exists only from API 23, so older devices compare threads directly.
     */
    private fun isOnMainThread(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().isCurrentThread
        } else {
            Thread.currentThread() == Looper.getMainLooper().thread
        }

    private companion object {
        const val TAG = "Compliance"
    }

    internal lateinit var defaultDispatcher: CoroutineDispatcher

    internal lateinit var scope: CoroutineScope

    internal lateinit var complianceAppComponent: ComplianceComponentImpl

    lateinit var consentStore: JsonSerializer

    internal lateinit var preferenceCollectorController: PreferenceCollectorController

    internal lateinit var preferenceSettingsController: PreferenceCollectorPresenter

    lateinit var preferences: SubjectDataStore

    lateinit var checkerFactory: ComplianceCheckerFactory

    internal lateinit var preferenceStateController: AgeLimitChangeTracker

    lateinit var sharedPreferenceDataProvider: SharedPreferencesDataProvider

    lateinit var iabDataVisibilityUpdater: IabDataVisibilityUpdater

    lateinit var stateUpdater: UpdateStateController

    /** Indicates that a preference collection is currently in progress. */
    private var isPreferenceCollectionActive = false

    /** Indicates that the preference settings UI is currently shown. */
    private var isPreferenceSettingsOpen = false

    /**
     * The list is mutated only from main-thread-checked methods. Notifications go through
     * forEachSnapshot.
     */
    private val listeners = mutableListOf<SessionListener>()

    private var activityRenderer: ComplianceRendererContract? = null

    /** Callbacks of callers that asked for a collection while another one was running. */
    private val pendingConsentCallbacks = mutableListOf<ConsentCallback>()

    internal var adTrackingPending = AtomicBoolean(true)

    private val themeResId by lazy { ComponentFactory.firstViewIdProvider() as Int }
}

/** Builds the compliance graph on the core graph and keeps it in [Defaults.SingletonHolder.instance]. */
internal fun Defaults.Companion.getInstance(
    felisCoreComponent: AppServices,
    updateStateListener: UpdateStateListener,
    preferenceCollectorListener: CollectorCallback,
    preferenceSettingsListener: PreferenceCollectorListener,
): ComplianceComponentImpl = ComplianceComponentImpl(
    felisCoreComponent, updateStateListener, preferenceCollectorListener, preferenceSettingsListener,
).also { Defaults.SingletonHolder.instance = it }
