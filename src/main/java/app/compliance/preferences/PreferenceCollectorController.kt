/*
 * Runs a preference collection by picking the eligible collectors and then showing them one at a
 * time through a renderer. collectPreferences must run first, because it sets the renderer and the
 * queue that later methods read. showPreferenceCollector takes the head of the queue and skips it
 * if its evaluators fail. Otherwise it wraps the head in a CollectorSession whose callbacks come
 * back here, and a success saves the data, drops the head and shows the next one. When the queue
 * is empty, the state is cleared, the mode becomes UNPROTECTED, completion is tracked and the
 * callback hears that collection finished.
 */
package app.compliance.preferences

import app.analytics3.Analytics
import app.storage.PreferenceKey
import compliance.evaluator.EvaluatorFactory
import app.compliance.webview.ComplianceListener
import app.compliance.webview.ComplianceRendererContract
import app.core.ComplianceStore
import app.core.JsonSerializer
import app.info.EnvironmentInfo
import felis.services.ServiceLocator
import app.notification.ComplianceAnalyticsEvent
import app.runtime.LoggerHolder
import ui.ComplianceEvent
import com.ixtenix.compliance.core.analytics.ComplianceMode
import com.ixtenix.compliance.core.analytics.PreferenceCollectionCompletedEventData
import com.ixtenix.compliance.core.collector.Initiator
import com.ixtenix.compliance.core.data.internal.persistence.model.PreferenceCollectorData
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreferenceCollector
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import compliance3.PrefCollectionEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.slf4j.MarkerFactory

internal class PreferenceCollectorController(
    private val sharedPreferencesDataProvider: SharedPreferencesDataProvider,
    private val analytics: Analytics,
    private val persistenceDataController: ComplianceStore,
    private val listener: CollectorCallback,
    private val preferenceSettingsListener: PreferenceCollectorListener,
    private val evaluatorFactory: EvaluatorFactory,
    private val jsonParser: JsonSerializer,
    private val environmentInfo: EnvironmentInfo,
    private val scope: CoroutineScope
) : ComplianceListener {

    /**
     * Set by the latest collectPreferences call. onClose and showPreferenceCollector read it, and
     * because it is lateinit, reading it before that call throws.
     */
    private lateinit var rendererController: ComplianceRendererContract

    /**
     * Queue of collectors still to show, head first. showPreferenceCollector removes a skipped
     * head and updateShownPreferenceCollector removes a completed one. Each collectPreferences
     * call rebuilds the queue.
     */
    private lateinit var eligiblePreferenceCollectorsLeft: MutableList<SubjectPreferenceCollector>

    /**
     * Taken from a stored counter in collectPreferences and stamped on every event of that
     * collection. It is -1 until then.
     */
    private var collectionId: Long = -1L

    /**
     * Start of the whole collection, used by the close and completion events; each session keeps
     * its own start time for per-collector events.
     */
    private var startTime: Long = -1L

    /**
     * The session forwards a close here only when its collector has not yet succeeded.
     */
    override fun onClose() {
        ComplianceLogger.logCompliance("onClosed")
        rendererController.cleanUp()
        preferenceSettingsListener.onFinished()

        analytics.track(
            PrefCollectionEvent(
                timeStamp = System.currentTimeMillis() - startTime,
                complianceMode = sharedPreferencesDataProvider.getComplianceMode(),
                sequence = collectionId,
                reason = "renderer-closed-mid-collection"
            )
        )
    }

    /**
     * The session itself tracks this event and shows the renderer; here it is only logged.
     */
    override fun onScreenShown(preferenceCollectorId: String) {
        ComplianceLogger.logCompliance("onScreenShown - collector = $preferenceCollectorId")
    }

    override fun onSuccess2(data: PreferenceCollectorData) {
        // updateShownPreferenceCollector suspends, so these steps run in a coroutine on the given
        // scope and this callback returns at once.
        scope.launch {

            ComplianceLogger.logCompliance("onSuccess() call")

            // The callback hears that results are being processed before anything is saved.
            listener.onCollectionStarted()

            // Assumes every success carries a payload. A null payload throws NullPointerException
            // here, and no further collector is shown.
            persistenceDataController.savePreferences(data.payload!!)

            // Removes the finished head, so the call below finds the next collector at index 0.
            updateShownPreferenceCollector()

            // Later collectors are shown with reshow false and a null initiator, whatever the
            // first call used.
            showPreferenceCollector(reshow = false, null)
        }
    }

    override fun onError(message: String) {
        ComplianceLogger.logCompliance("onFailure - error = $message")

        // The session has already cleaned up the renderer, so an error only ends collection and
        // leaves the remaining queue as it is.
        listener.onCollectionFinished()
    }

    /**
     * With default arguments, only collectors whose show flag is true count. The result is true
     * only if one of them passes its evaluators and the web bundle is ready. For example, a single
     * shown collector with a failing evaluator gives false even when the bundle is ready.
     */
    fun canCollect(): Boolean {
        val isAnyPreferenceCollectorReadyForCollection =
            getEligiblePreferenceCollectors().any { isCollectorEligible(it) }
        val isWebBundleReady = sharedPreferencesDataProvider.isWebBundleReady()
        ComplianceLogger.logCompliance("canCollect - isAnyPreferenceCollectorReadyForCollection = $isAnyPreferenceCollectorReadyForCollection, isWebBundleReady = $isWebBundleReady")
        return isAnyPreferenceCollectorReadyForCollection && isWebBundleReady
    }

    private suspend fun updateShownPreferenceCollector() {
        ComplianceLogger.logCompliance("updateShownPreferenceCollector() call, eligiblePreferenceCollectorsLeft.size:${eligiblePreferenceCollectorsLeft.size}")

        // Getting the preference collector
        val prefCollectorId = eligiblePreferenceCollectorsLeft.removeAt(0).id

        // Clears show on the loaded config and saves it back, so later default eligibility checks
        // leave this collector out. If the id is not found, the config is saved unchanged.
        persistenceDataController.getModuleConfig().let { moduleConfig ->
            moduleConfig.subjectPreferenceCollectors?.find { it.id == prefCollectorId }?.show =
                false
            persistenceDataController.saveModuleConfig(moduleConfig)
        }
    }

    fun collectPreferences(
        rendererController: ComplianceRendererContract,
        preferenceCollectorId: String,
        initiator: Initiator? = null,
        reshow: Boolean = false
    ) {
        ComplianceLogger.logCompliance("collectPreferences")
        this.rendererController = rendererController
        // Each call rebuilds the queue from the stored config, so an earlier collection's
        // remaining queue is discarded.
        eligiblePreferenceCollectorsLeft = getEligiblePreferenceCollectors(initiator, preferenceCollectorId)

        ComplianceLogger.logCompliance("preference collectors eligible for show: ${eligiblePreferenceCollectorsLeft.map { it.id }}")

        if (eligiblePreferenceCollectorsLeft.isNotEmpty()) {

            // A new collection id and start time are taken only when there is something to show.
            collectionId = sharedPreferencesDataProvider.nextCounterValue(PreferenceKey.COLLECTION_ID.spKey)
            startTime = System.currentTimeMillis()

            // A null initiator is reported as LEGISLATION here, but showPreferenceCollector still
            // receives the original null.
            val fireInitiator = initiator ?: Initiator.LEGISLATION
            ComplianceLogger.logCompliance("fireCollectionStartedEvent - initiator = ${fireInitiator.tag}")
            analytics.track(
                ComplianceAnalyticsEvent(
                    complianceMode = sharedPreferencesDataProvider.getComplianceMode(),
                    time = collectionId,
                    initiator = fireInitiator,
                    jsonPayload = persistenceDataController.getConsentString()
                )
            )

            // CollectionState can be null if preference collection is initiated from preference settings
            if (initiator == Initiator.PREFERENCE_SETTINGS) {
                sharedPreferencesDataProvider.setCollectionState(null)
            } else {
                // Stays incomplete until showPreferenceCollector empties the queue and clears it.
                sharedPreferencesDataProvider.setCollectionState("INCOMPLETE_COLLECTION")
            }

            ComplianceLogger.logCompliance("collectPreferences() call,eligiblePreferenceCollectorsLeft.isNotEmpty will call showPreferenceCollector()")
            showPreferenceCollector(reshow, initiator)
        } else {
            ComplianceLogger.logCompliance("collectPreferences - no eligible preference collectors")
            // With nothing to show, the state is cleared and the callback ends collection, with no
            // analytics event and no renderer use.
            sharedPreferencesDataProvider.setCollectionState(null)
            listener.onCollectionFinished()
        }
    }

    /**
     * The id "all" keeps every configured collector, and any other id keeps at most the first
     * collector with that id. A collector then stays if show is true, or if the initiator is
     * PREFERENCE_SETTINGS and the collector is editable. For example, a collector with show false
     * and editable true is kept only from preference settings. A config without collectors gives
     * an empty list, and evaluators are not checked here.
     */
    fun getEligiblePreferenceCollectors(
        initiator: Initiator? = null,
        preferenceCollectorId: String = "all"
    ): MutableList<SubjectPreferenceCollector> {
        val eligiblePreferenceCollectorsFilteredById =
            persistenceDataController.getModuleConfig().subjectPreferenceCollectors
                ?.let { eligiblePreferenceCollectors ->
                    if (preferenceCollectorId != "all") {
                        eligiblePreferenceCollectors.firstOrNull { it.id == preferenceCollectorId }
                            ?.let { listOf(it) }
                            .orEmpty()
                    } else {
                        eligiblePreferenceCollectors
                    }
                }.orEmpty()

        return eligiblePreferenceCollectorsFilteredById.filter { preferenceCollector ->
            preferenceCollector.show || (initiator == Initiator.PREFERENCE_SETTINGS && preferenceCollector.editable)
        }.toMutableList()
    }

    /**
     * Every listed evaluator must pass; they are checked in order and checking stops at the first
     * failure. A null or empty list makes the collector eligible. Each evaluator is built from its
     * entry's id.
     */
    fun isCollectorEligible(preferenceCollector: SubjectPreferenceCollector): Boolean {
        preferenceCollector.dependsOnEvaluators?.forEach {
            val evaluator = evaluatorFactory.provideEvaluator(it.id, sharedPreferencesDataProvider)

            if (!evaluator.evaluate(it)) {
                return false
            }
        }

        return true
    }

    /**
     * Recursive: each ineligible head is removed before the next call, so the depth is at most the
     * queue size.
     */
    fun showPreferenceCollector(reshow: Boolean, initiator: Initiator?) {

        if (eligiblePreferenceCollectorsLeft.isEmpty()) {
            ComplianceLogger.logCompliance("showPreferenceCollector - No more preference collectors")

            // An empty queue means the whole collection is complete.
            rendererController.cleanUp()
            sharedPreferencesDataProvider.setCollectionState(null)
            // The mode is switched before the event below reads it, so the completion event
            // reports UNPROTECTED.
            sharedPreferencesDataProvider.updateComplianceMode(
                complianceMode = ComplianceMode.UNPROTECTED
            )
            val firebaseId = ServiceLocator.analytics.getFirebaseInstanceId()
            val moduleConfig = persistenceDataController.getModuleConfig()
            // Embeds the stored module config as JSON, including the show flags cleared during
            // this collection, and times it from the collection start.
            analytics.track(
                PreferenceCollectionCompletedEventData(
                    firebaseId = firebaseId,
                    activeRegulation = moduleConfig.activeRegulation,
                    complianceModuleVersion = moduleConfig.complianceModuleVersion,
                    subjectPreferenceCollectors = moduleConfig.subjectPreferenceCollectors,
                    subjectPreferences = moduleConfig.subjectPreferences,
                    complianceChecks = moduleConfig.complianceChecks
                ).let { event ->
                    ComplianceEvent(
                        number = System.currentTimeMillis() - startTime,
                        complianceMode = sharedPreferencesDataProvider.getComplianceMode(),
                        version = collectionId,
                        jsonPayload = jsonParser.toJson2(
                            PreferenceCollectionCompletedEventData::class.java,
                            event
                        )
                    )
                }
            )
            listener.onCollectionFinished()
        } else {
            // The head stays queued while its session runs and is removed only after that session
            // succeeds.
            val preferenceCollector = eligiblePreferenceCollectorsLeft[0]

            if (!isCollectorEligible(preferenceCollector)) {
                ComplianceLogger.logCompliance("showPreferenceCollector - show not allowed for ${preferenceCollector.id}eligiblePreferenceCollectorsLeft.size:${eligiblePreferenceCollectorsLeft.size}")
                eligiblePreferenceCollectorsLeft.removeAt(0)
                // After a skip, reshow is forced off for the rest of the queue.
                showPreferenceCollector(reshow = false, initiator)
                return
            }

            // Inside apply, the receiver is the new session, so startTime, collectionId,
            // subjectPreferenceCollector and this refer to the session. The renderer therefore
            // reports to the session, which forwards to this controller.
            CollectorSession(
                collectionId = collectionId,
                analytics = analytics,
                sharedPreferencesDataProvider = sharedPreferencesDataProvider,
                dataController = persistenceDataController,
                subjectPreferenceCollector = preferenceCollector,
                listener = this,
                rendererController = rendererController,
                environmentInfo = environmentInfo,
                jsonParser = jsonParser
            ).apply {
                // The renderer receives the collector id together with the current stored payload,
                // serialized as JSON.
                val preferenceCollectorDataString = jsonParser.toJson2<PreferenceCollectorData>(
                    PreferenceCollectorData::class.java,
                    PreferenceCollectorData(
                        preferenceCollectorId = subjectPreferenceCollector.id,
                        payload = dataController.getPreferenceCollectorPayload()
                    )
                )

                // The page address is built from the collector's screen id and query params, plus
                // the initiator and the environment.
                val webPageUrl = ComplianceWebPageUrl(
                    subPage = subjectPreferenceCollector.screenId,
                    pageParams = subjectPreferenceCollector.queryParams,
                    initiator = initiator,
                    environmentInfo = environmentInfo,
                    sharedPreferencesDataProvider = sharedPreferencesDataProvider
                ).url

                // Compliance logger and marker lookups; no message is written here
                LoggerHolder.getLogger()
                MarkerFactory.getMarker("Compliance")
                LoggerHolder.getLogger()
                MarkerFactory.getMarker("Compliance")

                // Sets the session's start time, so its events are timed from the start of
                // rendering.
                startTime = System.currentTimeMillis()
                analytics.track(
                    ComplianceAnalyticsEvent(
                        prefCollectorId = subjectPreferenceCollector.id,
                        complianceMode = sharedPreferencesDataProvider.getComplianceMode(),
                        initialRequests = this.collectionId
                    )
                )
                // reshow is passed as alwaysShow, and the session is the listener.
                rendererController.evaluateContent(
                    content = webPageUrl,
                    dataJson = preferenceCollectorDataString,
                    listener = this,
                    alwaysShow = reshow
                )
            }
        }
    }
}
