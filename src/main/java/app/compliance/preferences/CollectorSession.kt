/*
 * Wraps the renderer run of one preference collector and sits between the renderer and the
 * controller that created it. The controller builds one session per collector, sets its start time
 * and passes it to the renderer as the listener, so each renderer callback arrives here first.
 * Each callback tracks an event timed from startTime and then forwards to the wrapped listener,
 * except onScreenShown, which makes the renderer visible instead.
 */
package app.compliance.preferences

import app.analytics3.Analytics
import app.compliance.webview.ComplianceListener
import app.compliance.webview.ComplianceRendererContract
import app.core.ComplianceStore
import app.core.JsonSerializer
import app.info.EnvironmentInfo
import app.runtime.LoggerHolder
import ui.ComplianceEvent
import com.ixtenix.compliance.core.data.internal.persistence.model.PreferenceCollectorData
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreference
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreferenceCollector
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import compliance3.ComplianceStateEvent
import compliance3.CompletedReason
import compliance3.PrefCollectionEvent
import org.slf4j.MarkerFactory

/**
 * The session's own methods never read dataController or environmentInfo; the controller's apply
 * block reads them when it prepares the renderer call.
 */
internal class CollectorSession(
    val collectionId: Long = -1L,
    val analytics: Analytics,
    val sharedPreferencesDataProvider: SharedPreferencesDataProvider,
    val dataController: ComplianceStore,
    val subjectPreferenceCollector: SubjectPreferenceCollector,
    val listener: ComplianceListener,
    val rendererController: ComplianceRendererContract,
    val environmentInfo: EnvironmentInfo,
    val jsonParser: JsonSerializer,
) : ComplianceListener {

    /**
     * Only onSuccess2 sets this. Once it is true, onClose returns without tracking anything or
     * forwarding.
     */
    private var collectionEnded: Boolean = false

    /**
     * Stays -1 until the controller assigns it just before rendering; each event reports now minus
     * this value.
     */
    var startTime: Long = -1L

    override fun onClose() {
        if (collectionEnded) {
            // Compliance logger and marker lookups; no message is written here
            LoggerHolder.getLogger()
            MarkerFactory.getMarker("Compliance")
            return
        }

        analytics.track(
            ComplianceEvent(
                number = System.currentTimeMillis() - startTime,
                prefCollectorId = subjectPreferenceCollector.id,
                complianceMode = sharedPreferencesDataProvider.getComplianceMode(),
                version = collectionId,
                message = "renderer-closed-mid-collection"
            )
        )
        // Forwarding makes the controller clean up the renderer and notify its settings listener.
        listener.onClose()
    }

    override fun onScreenShown(preferenceCollectorId: String) {

        analytics.track(
            PrefCollectionEvent(
                timeStamp = System.currentTimeMillis() - startTime,
                prefCollectorId = subjectPreferenceCollector.id,
                complianceMode = sharedPreferencesDataProvider.getComplianceMode(),
                sequence = collectionId
            )
        )
        // The renderer is made visible only after the page reports its screen and the shown event
        // is tracked.
        rendererController.show()
    }

    override fun onSuccess2(data: PreferenceCollectorData) {
        collectionEnded = true
        // The payload holds only this collector's entry from the returned preferences, serialized
        // as SubjectPreference. It is null if the payload, its map or the entry is missing.
        analytics.track(
            ComplianceStateEvent(
                timeStamp = System.currentTimeMillis() - startTime,
                prefCollectorId = subjectPreferenceCollector.id,
                complianceMode = sharedPreferencesDataProvider.getComplianceMode(),
                sequence = collectionId,
                completedReason = CompletedReason.STANDARD,
                jsonPayload = data.payload?.subjectPreferences?.get(
                    subjectPreferenceCollector.id
                )?.let { subjectPreference ->
                    jsonParser.toJson2(
                        SubjectPreference::class.java,
                        subjectPreference
                    )
                }
            )
        )
        // The controller then saves the data and moves on to the next collector.
        listener.onSuccess2(data)
    }

    override fun onError(message: String) {
        // Cleanup happens here because the controller's onError only reports the end of
        // collection.
        rendererController.cleanUp()

        analytics.track(
            ComplianceEvent(
                number = System.currentTimeMillis() - startTime,
                prefCollectorId = subjectPreferenceCollector.id,
                complianceMode = sharedPreferencesDataProvider.getComplianceMode(),
                version = collectionId,
                message = message
            )
        )
        listener.onError(message)
    }
}
