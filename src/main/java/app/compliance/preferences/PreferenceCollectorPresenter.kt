/*
 * Drives the preference-settings screen: it decides whether a collector can be shown, reacts to
 * renderer events as a ComplianceListener, and starts collection when the page reports success.
 * rendererController must be assigned before any renderer callback arrives, since every callback
 * except onError uses it.
 */
package app.compliance.preferences

import app.compliance.ComplianceCheckerFactory
import app.compliance.webview.ComplianceListener
import app.compliance.webview.ComplianceRendererContract
import app.core.ComplianceStore
import app.core.JsonSerializer
import app.info.EnvironmentInfo
import app.runtime.LoggerHolder
import com.ixtenix.compliance.core.analytics.ComplianceMode
import com.ixtenix.compliance.core.collector.Initiator
import com.ixtenix.compliance.core.data.internal.persistence.model.PreferenceCollectorData
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreferenceCollector
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import org.slf4j.MarkerFactory

internal class PreferenceCollectorPresenter(
    val sharedPreferencesDataProvider: SharedPreferencesDataProvider,
    val persistenceDataController: ComplianceStore,
    val preferenceCollectorController: PreferenceCollectorController,
    private val complianceCheckerFactory: ComplianceCheckerFactory,
    private val listener: PreferenceCollectorListener,
    val environmentInfo: EnvironmentInfo,
    val jsonParser: JsonSerializer
) : ComplianceListener {

    lateinit var rendererController: ComplianceRendererContract

    override fun onClose() {
        // Cleanup runs before onFinished, so the listener is notified only after the renderer has
        // been torn down.
        rendererController.cleanUp()
        listener.onFinished()
    }

    override fun onScreenShown(preferenceCollectorId: String) {
        LoggerHolder.getLogger().debug(
            MarkerFactory.getMarker("Compliance"),
            "screenShown: $preferenceCollectorId:"
        )
        rendererController.show()
    }

    override fun onError(message: String) {
        LoggerHolder.getLogger().debug(MarkerFactory.getMarker("Compliance"), message)
    }

    override fun onSuccess2(data: PreferenceCollectorData) {
        // The settings-opened timestamp is reset before collection starts; payload and
        // selectedPreferenceCollectorId must be non-null, or !! throws NullPointerException.
        sharedPreferencesDataProvider.resetPreferenceSettingsOpenedTimestamp("PREFERENCE_SETTINGS")
        preferenceCollectorController.collectPreferences(
            rendererController,
            data.payload!!.selectedPreferenceCollectorId!!,
            Initiator.PREFERENCE_SETTINGS
        )
    }

    fun isPreferenceCollectorReady(): Boolean {
        // All four checks run before the log line, so each is evaluated and logged even when an
        // earlier one already fails.
        val preferenceCollectors = getEligibleCollectors()

        val isPreferenceCollectorEligible = preferenceCollectors.isNotEmpty()

        val isWebBundleReady = sharedPreferencesDataProvider.isWebBundleReady()
        val hasValidMode = sharedPreferencesDataProvider.getComplianceMode() == ComplianceMode.UNPROTECTED

        val ageLimitPassed =
            complianceCheckerFactory.createChecker().checkAgeLimitPassed().allowed

        LoggerHolder.getLogger().debug(
            MarkerFactory.getMarker("Compliance"),
            "isPreferenceCollectorReady ==> " +
                "isPreferenceCollectorEligible: $isPreferenceCollectorEligible " +
                "isWebBundleReady: $isWebBundleReady " +
                "hasValidMode: $hasValidMode " +
                "ageLimitPassed: $ageLimitPassed"
        )

        // Ready only when at least one eligible collector exists, the web bundle is ready, mode is
        // UNPROTECTED and the overall age limit has passed.
        return isPreferenceCollectorEligible &&
            isWebBundleReady &&
            hasValidMode &&
            ageLimitPassed
    }

    fun getEligibleCollectors(): List<SubjectPreferenceCollector> =
        preferenceCollectorController.getEligiblePreferenceCollectors(Initiator.PREFERENCE_SETTINGS)
            .filter {
                // Collectors the controller lists for PREFERENCE_SETTINGS are checked again one by
                // one, and an empty result makes isPreferenceCollectorReady return false.
                preferenceCollectorController.isCollectorEligible(it)
            }
}
