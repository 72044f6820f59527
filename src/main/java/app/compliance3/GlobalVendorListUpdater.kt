/*
 * Keeps the stored TCF 2.0 global vendor list in step with the "consent_tcf20" collector found in
 * the module config, and reports UpdateStage.SECOND as its state. shouldUpdateState seeds storage
 * from the bundled asset when no list version is stored. It then answers true when the collector
 * payload carries a newer policy version under "pV" or a newer list version under "gVLV".
 * requestStatus downloads the list from the payload's "gVLU" URL with retries, then parses and
 * saves it, so it depends on the same collector being present.
 */
package app.compliance3

import android.content.Context
import androidx.annotation.VisibleForTesting
import app.compliance.state.RetryUtils
import app.core.ComplianceStore
import app.core.JsonSerializer
import app.error.HttpMethod
import app.runtime.LoggerHolder
import com.ixtenix.compliance.api.service.networking.NetworkingService
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreferenceCollector
import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.GlobalVendorList
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import compliance.data.SubjectContext
import compliance3.SessionInfo
import compliance3.UpdateResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import app.analytics3.Analytics
import org.slf4j.MarkerFactory

class GlobalVendorListUpdater(
    analytics: Analytics,
    private val context: Context,
    private val networkingService: NetworkingService,
    sharedPreferencesDataProvider: SharedPreferencesDataProvider,
    private val persistenceDataController: ComplianceStore,
    jsonParser: JsonSerializer,
    private val storageDispatcher: CoroutineDispatcher
) : BaseComplianceReporter(analytics, sharedPreferencesDataProvider, jsonParser) {

    override val state = UpdateStage.SECOND
    
    private val vendorListType = SessionInfo.GDPR_TCF20_GLOBAL_VENDOR_LIST

    override fun getSessionInfo(): SessionInfo = vendorListType

    override suspend fun requestStatus(subjectContext: SubjectContext): UpdateResult {
        val logger = LoggerHolder.getLogger()
        logger.info(MarkerFactory.getMarker("Compliance"), "NEWEU | Status GdprTcf20GlobalVendorList | requestStatus | World Network")
        // The fetch is retried with backoff, and the result may still be null, which is why the
        // next line asserts it.
        val vendorListString = RetryUtils.retryWithBackoff {
            networkingService.fetch(HttpMethod.GET, getRemoteGvlUrl()!!)
        }
        // A null response or a failed parse throws here, and nothing is saved in that case.
        val validVendorList = vendorListString!!.readJson(GlobalVendorList::class.java)!!
        persistenceDataController.saveGlobalVendorList(validVendorList)
        return UpdateResult.REMOTE
    }

    override suspend fun shouldUpdateState(subjectContext: SubjectContext): Boolean {
        val logger = LoggerHolder.getLogger()
        logger.info(MarkerFactory.getMarker("Compliance"), "NEWEU | CollectorInformation GdprTcf20GlobalVendorList | shouldUpdateState Start")

        // With no collector configured, the method returns without seeding the bundled list.
        findConsentCollector() ?: return false.also {
            logger.info(
                MarkerFactory.getMarker("Compliance"),
                "NEWEU | CollectorInformation GdprTcf20GlobalVendorList | shouldUpdateState End No collector"
            )
        }

        // Without a stored vendor list, fall back to the bundled one first
        if (persistenceDataController.getGlobalVendorList().vendorListVersion == null) {
            // This seeding ensures the comparisons below run against the bundled list's versions
            // instead of an empty store.
            persistLocalFile()
        }

        // Example: a stored policy version of 2 and a payload "pV" of 4 return true before the
        // list versions are checked.
        val currentTcfPolicyVersion = persistenceDataController.getGlobalVendorList().tcfPolicyVersion
        // Each call to findConsentCollector reads the module config again, so it picks up the
        // current payload.
        val newTcfPolicyVersion = findConsentCollector()?.payload?.get("pV") as Int?
        if (newTcfPolicyVersion != null && currentTcfPolicyVersion < newTcfPolicyVersion) {
            logger.info(
                MarkerFactory.getMarker("Compliance"),
                "NEWEU | CollectorInformation GdprTcf20GlobalVendorList | shouldUpdateState End newTcfPolicyVersion $newTcfPolicyVersion != currentTcfPolicyVersion $currentTcfPolicyVersion"
            )
            return true
        }

        // Example: a stored version of 150 and a "gVLV" of 152 return true, while 150, 149 or a
        // missing value fall through to false.
        val currentVersion = persistenceDataController.getGlobalVendorList().vendorListVersion!!
        val newVersion = findConsentCollector()?.payload?.get("gVLV") as Int?

        if (newVersion != null && newVersion > currentVersion) {
            logger.info(
                MarkerFactory.getMarker("Compliance"),
                "NEWEU | CollectorInformation GdprTcf20GlobalVendorList | shouldUpdateState End newVersion $newVersion != currentVersion $currentVersion"
            )
            return true
        }
        logger.info(
            MarkerFactory.getMarker("Compliance"),
            "NEWEU | CollectorInformation GdprTcf20GlobalVendorList | shouldUpdateState End"
        )
        return false
    }

    /**
     * This returns null only when the collector or its payload is missing, and a missing "gVLU"
     * entry throws on the cast.
     */
    private fun getRemoteGvlUrl(): String? =
        findConsentCollector()?.payload?.let { it["gVLU"] as String }

    /**
     * Returns the first collector with the matching id, or null when the list is null or has no
     * match.
     */
    @VisibleForTesting
    fun findConsentCollector(): SubjectPreferenceCollector? =
        persistenceDataController.getModuleConfig().subjectPreferenceCollectors?.find { it.id == "consent_tcf20" }

    @VisibleForTesting
    suspend fun persistLocalFile() {
        // The asset is read and stored on storageDispatcher, and `use` closes the reader even if
        // reading fails.
        withContext(storageDispatcher) {
            val vendorListString = context.resources.assets.open("globalVendorList.json").bufferedReader()
                .use{ it.readText() }
            val validVendorList = jsonParser.fromJson(GlobalVendorList::class.java, vendorListString)!!
            persistenceDataController.saveGlobalVendorList(validVendorList)
        }
    }
}
