/*
 * Decides whether the stored compliance state is stale and, when it is, refreshes it from a remote
 * evaluate endpoint. shouldUpdateState checks the subject's home country, the last request time,
 * the stored app version code and the debug flag against shared preferences. requestStatus then
 * posts the request with retries, stores the returned module config and derives the compliance
 * mode from its preference collectors. The two methods share state through
 * sharedPreferencesProvider: requestStatus writes the home country, request time and version code
 * that shouldUpdateState later reads.
 */
package app.compliance3

import app.compliance.preferences.PreferenceCollectorController
import app.compliance.state.RetryUtils
import app.core.ComplianceStore
import app.core.JsonSerializer
import app.error.HttpMethod
import app.runtime.LoggerHolder
import com.ixtenix.compliance.api.service.networking.NetworkingService
import com.ixtenix.compliance.core.analytics.ComplianceMode
import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceModuleConfig
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import compliance.data.SubjectContext
import compliance3.SessionInfo
import compliance3.UpdateResult
import felis.services.ServiceLocator
import app.analytics3.Analytics
import org.slf4j.MarkerFactory
import java.util.concurrent.TimeUnit

internal class ComplianceStateUpdater(
    analytics: Analytics,
    jsonParser: JsonSerializer,
    private val networkingService: NetworkingService,
    private val sharedPreferencesProvider: SharedPreferencesDataProvider,
    private val persistenceController: ComplianceStore,
    private val timeLimitHelper: TimeLimitHelper,
    private val preferenceCollectorController: PreferenceCollectorController
) : BaseComplianceReporter(analytics, sharedPreferencesProvider, jsonParser) {

    override val state = UpdateStage.FIRST
    private val payloadType = SessionInfo.COMPLIANCE_MODULE_PAYLOAD

    /**
     * Equals 86,400,000 ms.
     */
    private val cacheDurationMillis = TimeUnit.HOURS.toMillis(24)

    override suspend fun shouldUpdateState(subjectContext: SubjectContext): Boolean {
        MarkerFactory.getMarker("Compliance")
        val isHCChanged = subjectContext.homeCountry != sharedPreferencesProvider.getHomeCountry()

        val isDebug = subjectContext.debug

        // Trigger update if time elapsed exceeds 24 hours (cacheDurationMillis)
        val isTimeElapsed = timeLimitHelper.hasTimeElapsed(
            sharedPreferencesProvider.getLastComplianceRequestTime(),
            cacheDurationMillis
        )

        // Trigger update if app version is upgraded
        val lastKnownVersionCode = sharedPreferencesProvider.getLastKnownVersionCode()
        val currentVersionCode = ServiceLocator.environmentInfo.appVersionCode
        // Strictly greater, so a reinstall of the same version or a downgrade does not trigger.
        // The stored code is only written at the end of a successful requestStatus, so an upgrade
        // keeps triggering until a request completes.
        val isVersionUpgraded = currentVersionCode > lastKnownVersionCode
        if (isVersionUpgraded) {
            MarkerFactory.getMarker("Compliance")
        }

        // Any single condition is enough, so a debug subject updates on every check regardless of
        // cache age.
        val update = isHCChanged || isTimeElapsed || isVersionUpgraded || isDebug
        if (update) {
            MarkerFactory.getMarker("Compliance")
        } else {
            MarkerFactory.getMarker("Compliance")
        }
        return update
    }


    override suspend fun requestStatus(subjectContext: SubjectContext): UpdateResult {
        MarkerFactory.getMarker("Compliance")
        // Written before the network call, so if the request fails, the next shouldUpdateState no
        // longer sees a home-country change. The time or version checks can still trigger it.
        sharedPreferencesProvider.setHomeCountry(subjectContext.homeCountry)

        // The whole request, including parameter collection, is repeated on each retry
        val json = RetryUtils.retryWithBackoff {
            // The consent string is passed to fetch in its userId position.
            val userId = persistenceController.getConsentString()

            MarkerFactory.getMarker("Compliance")
            sharedPreferencesProvider.prepare()

            MarkerFactory.getMarker("Compliance")
            persistenceController.getNonIabVendors()

            MarkerFactory.getMarker("Compliance")

            // Rebuilt on every attempt because it sits inside the retried block.
            val queryParams = getParams(subjectContext)

            networkingService.fetch(
                HttpMethod.POST,
                "/rest/compliance/v1/evaluate",
                userId,
                mapOf(),
                queryParams,
                "883632bf-f1c6-48ae-8205-9c6e70bf57ba"
            )
        }


        val moduleConfig = json!!.readJson(ComplianceModuleConfig::class.java)!!


        MarkerFactory.getMarker("Compliance")
        // Reached only after a successful fetch and parse, so a failure leaves the old request
        // time and the elapsed-time check keeps firing.
        sharedPreferencesProvider.setLastComplianceRequestTime(System.currentTimeMillis())
        persistenceController.saveModuleConfig(moduleConfig)

        // Reads the config back from the store rather than using moduleConfig directly.
        val activeCollector =
            persistenceController.getModuleConfig().subjectPreferenceCollectors
                ?.firstOrNull {
                    // Picks the first collector that is mandatory, shown and eligible. A null list
                    // or no match yields UNPROTECTED.
                    it.mandatoryToShow && it.show && preferenceCollectorController.isCollectorEligible(
                        it
                    )
                }

        val mode = if (activeCollector != null) {
            ComplianceMode.PROTECTED
        } else {
            ComplianceMode.UNPROTECTED
        }
        sharedPreferencesProvider.setComplianceMode(mode)
        sharedPreferencesProvider.setLastKnownVersionCode(ServiceLocator.environmentInfo.appVersionCode)

        return UpdateResult.REMOTE
    }

    /**
     * hC is added whenever a home country exists. cCO and regionOverride are added only for
     * integration-test subjects with params enabled. For example, home country "DE" outside an
     * integration test gives {hC=DE}.
     */
    private suspend fun getParams(subjectContext: SubjectContext): Map<String, String> {
        val queryParams = mutableMapOf<String, String>()
        val homeCountry = subjectContext.homeCountry
        if (homeCountry != null) {
            queryParams["hC"] = homeCountry
        }

        if (!subjectContext.integrationTest) {
            return queryParams
        }

        if (!sharedPreferencesProvider.paramsSource.isParamsEnabled()) {
            return queryParams
        }

        val consentCountry = sharedPreferencesProvider.paramsSource.getConsentCountry()
        if (consentCountry != null) {
            queryParams["cCO"] = consentCountry
        }

        val regionOverride = sharedPreferencesProvider.paramsSource.getRegionOverride()
        if (regionOverride != null) {
            queryParams["regionOverride"] = regionOverride
        }

        return queryParams
    }

    /**
     * Always returns the fixed payload type set at construction.
     */
    override fun getSessionInfo() = payloadType

}
