/*
 * Keeps one in-memory ComplianceModuleData, read once from ComplianceDataStore, and serves its
 * config, vendor lists and a combined preference payload from it. Reads use the cached object
 * directly, without the mutex. Each save runs on storageDispatcher, changes the cached object
 * under storageMutex, then writes the whole object back to storage. Creating the controller starts
 * a background load on scope, so the first read is often ready. Local storage is read and written
 * through SharedPreferencesDataProvider instead.
 */
package app.core

import app.compliance.storage.ComplianceDataStore
import app.runtime.LoggerHolder
import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceModuleConfig
import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceModuleData
import com.ixtenix.compliance.core.data.internal.persistence.model.PreferenceCollectorPayload
import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.GlobalVendorList
import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.slf4j.MarkerFactory

class PersistenceDataControllerImpl(private val configFileStorage : ComplianceDataStore,
                                    private val sharedPreferencesDataProvider: SharedPreferencesDataProvider,
                                    private val jsonParser: JsonSerializer,
                                    private val scope: CoroutineScope,
                                    private val storageDispatcher: CoroutineDispatcher
): ComplianceStore{

    // Serializes updates of the module data and their writes to storage
    private val storageMutex = Mutex()

    /**
     * The lazy delegate runs the read only once, and by default other callers wait until it
     * finishes. runBlocking lets the suspend read run inside a plain getter, blocking whichever
     * thread touches it first.
     */
    private val moduleDataLazy by lazy { runBlocking { configFileStorage.readFile(ComplianceModuleData::class.java) }  }

    private val moduleData: ComplianceModuleData
        get() {
            return moduleDataLazy
        }

    /**
     * Returns the live cached config, so changes a caller makes to it are stored only when a later
     * save writes moduleData.
     */
    override fun getModuleConfig(): ComplianceModuleConfig {
        return moduleData.config
    }

    /**
     * Replaces the config on the shared object and stores the whole module data, so earlier vendor
     * list changes are written again as well.
     */
    override suspend fun saveModuleConfig(moduleConfig: ComplianceModuleConfig) {
        withContext(storageDispatcher) {
            storageMutex.withLock {
                moduleData.config = moduleConfig
                configFileStorage.store(moduleData)
            }
        }
    }

    /**
     * Serializes the current config with jsonParser rather than reading a separately stored
     * string.
     */
    override fun getConsentString(): String {
        return jsonParser.toJson(ComplianceModuleConfig::class.java, getModuleConfig())
    }

    override fun getGlobalVendorList(): GlobalVendorList {
        return moduleData.globalVendorList
    }

    override suspend fun saveGlobalVendorList(globalVendorList: GlobalVendorList) {
        withContext(storageDispatcher) {
            storageMutex.withLock {
                moduleData.globalVendorList = globalVendorList
                configFileStorage.store(moduleData)
            }
        }
    }

    override fun getNonIabVendors(): List<NonIabVendor> {
        // A null list gives a new empty list, and null entries are dropped.
        return moduleData.nonIabVendorList?.filterNotNull() ?: ArrayList()
    }

    /**
     * A null vendor list or global vendor list in the payload keeps the stored one, while a
     * non-null one replaces it.
     */
    override suspend fun savePreferences(preferenceCollectorPayload: PreferenceCollectorPayload) {
        withContext(storageDispatcher) {
            LoggerHolder.logger.debug(MarkerFactory.getMarker("Compliance"), "PersistenceDataController: savePreferences: $preferenceCollectorPayload")
            val storageMutex = storageMutex
            storageMutex.withLock {
                preferenceCollectorPayload.nonIabVendors?.let {
                    moduleData.nonIabVendorList = it
                }
                // Only subjectPreferences from this object reaches moduleData. The payload's
                // regulation, version, collectors and checks are not copied into the stored
                // config.
                val moduleConfig = ComplianceModuleConfig(
                    activeRegulation = preferenceCollectorPayload.activeRegulation,
                    complianceModuleVersion = preferenceCollectorPayload.complianceModuleVersion,
                    subjectPreferenceCollectors = preferenceCollectorPayload.subjectPreferenceCollectors,
                    subjectPreferences = preferenceCollectorPayload.subjectPreferences,
                    complianceChecks = preferenceCollectorPayload.complianceChecks
                )
                moduleData.config.subjectPreferences = moduleConfig.subjectPreferences
                preferenceCollectorPayload.globalVendorList?.let {
                    moduleData.globalVendorList = it
                }
                configFileStorage.store(moduleData)
            }

            // Runs after the mutex is released, using the provider's own name, mode and key. A
            // null localStorage leaves stored local storage unchanged.
            preferenceCollectorPayload.localStorage?.let {
                sharedPreferencesDataProvider.saveLocalStorage(
                    sharedPreferencesDataProvider.getStorageName(),
                    sharedPreferencesDataProvider.getStorageMode(),
                    sharedPreferencesDataProvider.getStorageKey(),
                    it
                )
            }
        }
    }

    init {
        // Reading moduleData here triggers the lazy file read off the creating thread and logs how
        // long it took. The init block runs after the property initializers, so storageMutex and
        // the lazy delegate already exist.
        scope.launch(storageDispatcher) {
            val start = System.currentTimeMillis()
            moduleData
            val end = System.currentTimeMillis() - start
            LoggerHolder.logger.debug(MarkerFactory.getMarker("Compliance"), "ModuleConfig loaded in ${end}ms")
        }
    }

    /**
     * Builds a new payload from the cached config, the vendor lists and the provider's local
     * storage, mirroring what savePreferences takes in. It does not take the mutex, so it can
     * observe a save that is only partly applied.
     */
    override fun getPreferenceCollectorPayload(): PreferenceCollectorPayload {
        val moduleConfig = getModuleConfig()
        return PreferenceCollectorPayload(activeRegulation = moduleConfig.activeRegulation,
            complianceModuleVersion = moduleConfig.complianceModuleVersion,
            subjectPreferenceCollectors = moduleConfig.subjectPreferenceCollectors,
            subjectPreferences = moduleConfig.subjectPreferences,
            complianceChecks = moduleConfig.complianceChecks,
            nonIabVendors = getNonIabVendors(),
            localStorage =  sharedPreferencesDataProvider.getLocalStorage(),
            globalVendorList = getGlobalVendorList()
        )
    }
}
