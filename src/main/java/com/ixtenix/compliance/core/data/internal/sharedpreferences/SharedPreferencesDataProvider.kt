package com.ixtenix.compliance.core.data.internal.sharedpreferences

import android.content.Context
import android.content.SharedPreferences
import com.ixtenix.compliance.core.analytics.ComplianceMode
import app.core.JsonSerializer
import app.countrymanager.CountryManager
import com.squareup.moshi.Types
import java.util.Random
import kotlin.math.pow
import kotlin.system.measureTimeMillis
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.slf4j.MarkerFactory
import runtime.d
import runtime.logger
import app.storage.ComplianceDataKey
import storage.ComplianceEventKey
import app.storage.PreferenceKey
import app.storage.PreferenceMigrator
import app.storage.StorageKey
import storage.TcfKey

/**
 * Shared preferences data provider
 *
 * @property sharedPreferenceMigrator preference migrator
 * @property publicSharedPreferences public shared preferences
 * @property privateSharedPreferences private shared preferences
 */
class SharedPreferencesDataProvider(
    val context: Context,
    private val sharedPreferenceMigrator: PreferenceMigrator,
    val jsonParser: JsonSerializer,
    private val countryManager: CountryManager,
    private val scope: CoroutineScope,
    storageDispatcher: CoroutineDispatcher,
) {

    private val publicSharedPreferences: SharedPreferences by lazy {
        PrivateStorageHelper.getPublicPreferences(context)
    }
    private val privateSharedPreferences: SharedPreferences by lazy {
        PrivateStorageHelper.getPrivatePreferences(context, null)
    }
    private val specificPreferenceMap: MutableMap<String, SpecificSharedPreference> by lazy {
        PrivateStorageHelper.getPreferencesMap(context)
    }

    @Volatile
    private var initTask: Deferred<Unit>? = null

    /**
     * Migration runs once per instance on storageDispatcher, so construction does not block.
     * Readers that go through the AfterInit accessors wait for it to finish.
     */
    init {
        initTask = scope.async(storageDispatcher) {
            val startTin = System.currentTimeMillis()

            // Code inside this task must use the lazy properties, preferencesFor and saveValue,
            // never the AfterInit accessors. initTask can still point at this task here, so
            // waiting on it would mean waiting on itself.
            val sharedPrefsMap = specificPreferenceMap

            // An empty key map means nothing has been recorded yet. Every public value is passed
            // through saveValues so that keys with a known prefix get map entries before the group
            // move reads them.
            if (sharedPrefsMap.isEmpty()) {
                val sharedPrefs = publicSharedPreferences.all
                saveValues(
                    publicSharedPreferences,
                    privateSharedPreferences,
                    sharedPrefsMap,
                    sharedPrefs,
                )

                // This runs after saveValues so the map already lists the O7COMPLIANCE keys the
                // migrator has to copy into private storage.
                moveGroup(
                    publicSharedPreferences,
                    privateSharedPreferences,
                    sharedPrefsMap,
                    SharedPreferenceGroup.O7COMPLIANCE,
                    GroupVisibility.PRIVATE,
                )

                // A stored TCF consent string is treated as proof that GDPR applied, so the
                // applies flag is filled in for data that predates it.
                preferencesFor(TcfKey.TCF_CONSENT_STRING.key).getString(
                    TcfKey.TCF_CONSENT_STRING.key,
                    null
                )
                    ?.also {
                        saveValue(
                            TcfKey.TCF_GDPR_APPLIES.key,
                            1 //TCF API defines 1 means gdprApplies and 0 not
                        )
                    }
            }
            // FRESH_INSTALL defaults to false when missing, so these defaults are written only
            // until the flag is set, after which they are never overwritten here.
            if (!preferencesFor(ComplianceEventKey.FRESH_INSTALL.sharedPrefsKey)
                    .getBoolean(ComplianceEventKey.FRESH_INSTALL.sharedPrefsKey, false)
            ) {
                //store default data
                saveValue(ComplianceEventKey.FRESH_INSTALL.sharedPrefsKey, true)
                saveValue(
                    ComplianceEventKey.COMPLIANCE_MODE.sharedPrefsKey,
                    ComplianceMode.PROTECTED.name
                )
                saveValue(
                    ComplianceEventKey.PREFERENCE_COLLECTION_INITIATOR.sharedPrefsKey,
                    "INSTALL"
                )
            }


            val tookTime = System.currentTimeMillis()
            logger.d(MarkerFactory.getMarker("Compliance")) {
                "Initialization of Shared preferences took: ${tookTime - startTin}ms"
            }
            // Cleared so later waitForInit calls return at once instead of entering runBlocking.
            initTask = null
        }
    }


    /**
     * Is the age limit passed
     *
     */
    fun isAgeLimitPassed(): Boolean? =
        ComplianceDataKey.AGE_LIMIT_PASSED.sharedPrefsKey
            .takeIf { preferencesAfterInit(it).contains(it) }
            ?.let { preferencesAfterInit(it).getBoolean(it, false) }


    /**
     * Returns shared preference dictionary map
     *
     * @return map with all shared preference
     */
    fun getAllValues(): Map<String, Any?> =
        specificPreferences
            .mapNotNull {
                // Only keys recorded in the map are reported. Values stored under unmapped keys
                // are never returned.
                val preferences = preferencesAfterInit(it.key)
                if (!preferences.contains(it.key)) return@mapNotNull null
                // The getter is chosen by the class name recorded at save time. A recorded class
                // outside these five drops the key. The defaults never appear because contains was
                // checked first.
                it.key to when (it.value.valueClass) {
                    Int::class.javaObjectType.name -> preferences.getInt(it.key, -1)
                    String::class.java.name -> preferences.getString(it.key, null)
                    Float::class.javaObjectType.name -> preferences.getFloat(it.key, -1f)
                    Boolean::class.javaObjectType.name -> preferences.getBoolean(it.key, false)
                    Long::class.javaObjectType.name -> preferences.getLong(it.key, -1L)
                    else -> return@mapNotNull null
                }
            }
            .toMap()
            .filter {
                // Empty strings and nulls are dropped, so an empty string that is stored reads as
                // absent.
                val hasKey = preferencesAfterInit(it.key).contains(it.key)
                when {
                    it.value is String ->
                        hasKey && (it.value as String).isNotEmpty()
                    else ->
                        hasKey && it.value != null
                }
            }


    /**
     * Get compliance mode
     *
     * @return compliance mode
     */
    fun getComplianceMode(): ComplianceMode =
        preferencesAfterInit(ComplianceEventKey.COMPLIANCE_MODE.sharedPrefsKey)
            .getString(ComplianceEventKey.COMPLIANCE_MODE.sharedPrefsKey, null)
            ?.let { ComplianceMode.valueOf(it) }
            ?: ComplianceMode.PROTECTED

    /**
     * Returns value after type conversion
     *
     * @param key key
     * @param value value
     * @return converted value
     */
    private fun convertValue(
        sharedPrefsMap: Map<String, SpecificSharedPreference>,
        key: String,
        value: Any?,
    ): Any? {
        // Numbers are coerced to the recorded class, for example a parsed 3.0 for an Int key
        // becomes 3. Non-numbers pass through unchanged, and keys not in the map return the value
        // as given.
        val converterFunction = sharedPrefsMap[key]?.let {
            when (it.valueClass) {
                Int::class.javaObjectType.name -> value?.let { v ->
                    if (v is Number) v.toInt() else v
                }
                String::class.java.name -> value
                Float::class.javaObjectType.name -> value?.let { v ->
                    if (v is Number) v.toFloat() else v
                }
                Boolean::class.javaObjectType.name -> value
                Long::class.javaObjectType.name -> value?.let { v ->
                    if (v is Number) v.toLong() else v
                }
                else -> value
            }
        }

        return converterFunction ?: value
    }

    /**
     * Get user birth year if available
     *
     */
    fun getBirthYear(): Int? =
        ComplianceDataKey.BIRTH_YEAR.sharedPrefsKey
            .let { preferencesAfterInit(it).getInt(it, -3) }
            .takeIf { it != -3 }

    /**
     * Provide shared preferences by key
     *
     * @param key key
     */
    fun preferencesFor(key: String): SharedPreferences =
        when (resolveGroupVisibility(
            publicSharedPreferences,
            specificPreferenceMap,
            key,
        )) {
            GroupVisibility.PRIVATE -> privateSharedPreferences
            GroupVisibility.PUBLIC -> publicSharedPreferences
        }

    /**
     * Increments the counter stored under the key, starting from a random value
     *
     * @param key counter key
     * @return updated counter value
     */
    fun nextCounterValue(key: String): Long {
        // 0 counts as "no counter yet". In that case the counter starts at a random value from 0
        // to 9,999,999; otherwise it is incremented, so a stored 41 gives 42. If the random value
        // is 0, the next call draws again.
        val count =
            ((preferencesAfterInit(key).getLong(key, 0L))
                .takeIf { it != 0L }
                ?.inc() ?: Random().nextInt(
                10.0.pow(7.0).toInt()
            ).toLong())
        // Writing back through saveSingleValue puts the counter in whichever store its group
        // currently uses.
        saveSingleValue(key, count)
        return count
    }

    /**
     * Get group visibility
     *
     * @param sharedPreferences shared preferences
     * @param group shared preference group
     * @return group visibility
     */
    private fun getGroupVisibility(
        sharedPreferences: SharedPreferences,
        group: SharedPreferenceGroup,
    ): GroupVisibility =
        sharedPreferences.getString(group.key, GroupVisibility.PUBLIC.name)!!
            .let { GroupVisibility.valueOf(it) }

    /**
     * Resolve group visibility
     *
     * @param sharedPreferences shared preferences
     * @param key key
     * @return group visibility
     */
    private fun resolveGroupVisibility(
        sharedPreferences: SharedPreferences,
        sharedPrefsMap: Map<String, SpecificSharedPreference>,
        key: String,
    ): GroupVisibility =
        sharedPrefsMap[key]?.let {
            when (SharedPreferenceGroup.valueOf(it.group)) {
                SharedPreferenceGroup.IAB_TCF,
                -> getGroupVisibility(sharedPreferences, SharedPreferenceGroup.IAB_TCF)
                SharedPreferenceGroup.IAB_US_PRIVACY_STRING,
                -> getGroupVisibility(sharedPreferences, SharedPreferenceGroup.IAB_US_PRIVACY_STRING)
                SharedPreferenceGroup.O7COMPLIANCE,
                -> getGroupVisibility(sharedPreferences, SharedPreferenceGroup.O7COMPLIANCE)
            }
        } ?: GroupVisibility.PUBLIC


    /**
     * Is privacy consent passed
     *
     */
    fun isPrivacyConsentPassed(): Boolean =
        PreferenceKey.IS_PRIVACY_CONSENT_PASSED.spKey
            .let {
                preferencesAfterInit(it).getBoolean(it, false)
            }

    /**
     * Move group
     *
     */
    private fun moveGroup(
        sourceSharedPreference: SharedPreferences,
        targetSharedPreference: SharedPreferences,
        sharedPrefsMap: MutableMap<String, SpecificSharedPreference>,
        group: SharedPreferenceGroup,
        newVisibility: GroupVisibility,
    ) {
        // The current flag is read from the source store, which is also where it is written below.
        val groupVisibility = getGroupVisibility(sourceSharedPreference, group)

        if (groupVisibility != newVisibility) {
            // The migrator receives only the entries for this group from the key map. Keys that
            // are missing from the map are not moved.
            val groupKeys = sharedPrefsMap.values.toList()
                .mapNotNull {
                    if (SharedPreferenceGroup.valueOf(it.group) == group) it
                    else null
                }

            if (newVisibility == GroupVisibility.PRIVATE) {
                // PRIVATE copies public to private, and anything else copies the other way. The
                // flag is flipped only after the migrator returns.
                sharedPreferenceMigrator.migrate(
                    groupKeys,
                    sourceSharedPreference,
                    targetSharedPreference
                )
            } else {
                sharedPreferenceMigrator.migrate(
                    groupKeys,
                    targetSharedPreference,
                    sourceSharedPreference
                )
            }

            // From this point, reads and writes for the group's keys switch stores.
            sourceSharedPreference.edit().putString(group.key, newVisibility.name).apply()
        } else {
            logger.d(MarkerFactory.getMarker("Compliance")) {
                "Tried to migrate group: ${group.name} to ${newVisibility.name} but it is already there"
            }
        }
    }

    /**
     * Sets group visibility for a specific group
     *
     * @param group SharedPreferenceGroup value
     * @param groupVisibility GroupVisibility value
     */
    fun setGroupVisibility(
        group: SharedPreferenceGroup,
        groupVisibility: GroupVisibility,
    ) {
        // This goes through the AfterInit accessors, so a move requested during startup waits for
        // the initial migration.
        moveGroup(
            publicPreferencesAfterInit,
            privatePreferencesAfterInit,
            specificPreferences,
            group,
            groupVisibility,
        )
    }

    /**
     * Saves values in preference manager
     *
     * @param key shared preference key for obtained value
     * @param value content value for provided key
     */
    fun saveValue(key: String, value: Any?) {
        // This does not wait for init, because the init task itself calls it.
        saveValues(
            publicSharedPreferences,
            privateSharedPreferences,
            specificPreferenceMap,
            mapOf(key to value)
        )
    }

    /**
     * Save values
     *
     * @param sourceSharedPreference source shared preference
     * @param targetSharedPreference target shared preference
     * @param sharedPrefsMap specific shared preference map
     * @param values map with values for provided keys
     */
    @Synchronized
    private fun saveValues(
        sourceSharedPreference: SharedPreferences,
        targetSharedPreference: SharedPreferences,
        sharedPrefsMap: MutableMap<String, SpecificSharedPreference>,
        values: Map<String, *>,
    ) {
        val sourceSharedPrefsEditor = sourceSharedPreference.edit()
        val targetSharedPrefsEditor = targetSharedPreference.edit()

        var shouldSaveMap = false

        values.forEach {
            val baseKey = it.key
            // The group is the first enum constant whose prefix matches the key, so enum order
            // decides overlapping prefixes. Keys with no match are written to the source store and
            // never added to the map.
            val group = SharedPreferenceGroup
                .values()
                .firstOrNull { candidate -> it.key.startsWith(candidate.keyStart) }
            val groupVisibility = group?.let { prefGroup ->
                getGroupVisibility(sourceSharedPreference, prefGroup)
            }

            // Only a PRIVATE group is routed to the target store. PUBLIC and ungrouped keys go to
            // the source store.
            val sharedPrefsEditor = when (groupVisibility) {
                GroupVisibility.PRIVATE -> targetSharedPrefsEditor
                else -> sourceSharedPrefsEditor
            }


            val converted = convertValue(sharedPrefsMap, it.key, it.value)
            // Value actually written, null when the key was removed
            val storedValue: Any? = when (converted) {
                is Int -> {
                    sharedPrefsEditor.putInt(it.key, converted)
                    converted
                }
                is String -> {
                    sharedPrefsEditor.putString(it.key, converted)
                    converted
                }
                is Float -> {
                    sharedPrefsEditor.putFloat(it.key, converted)
                    converted
                }
                is Double -> {
                    sharedPrefsEditor.putFloat(it.key, converted.toFloat())
                    converted.toFloat()
                }
                is Boolean -> {
                    sharedPrefsEditor.putBoolean(it.key, converted)
                    converted
                }
                is Long -> {
                    sharedPrefsEditor.putLong(it.key, converted)
                    converted
                }
                else -> {
                    // Null and unsupported types remove the key instead of storing it.
                    sharedPrefsEditor.remove(it.key)
                    null
                }
            }

            sharedPrefsEditor.apply()

            //Add new shared prefs to the map and drop removed ones
            group?.let { prefGroup ->
                when {
                    // A key enters the map only on its first non-null write, with the class of the
                    // stored value. Later writes of another type keep the first recorded class.
                    !sharedPrefsMap.containsKey(baseKey)
                            && storedValue != null -> {
                        shouldSaveMap = true
                        val javaName = storedValue.javaClass.name
                        val prefValue = SpecificSharedPreference(baseKey, prefGroup.name, javaName)
                        sharedPrefsMap[baseKey] = prefValue
                    }
                    // Removing a value also drops its map entry, so getAllValues stops listing it.
                    sharedPrefsMap.containsKey(baseKey)
                            && storedValue == null -> {
                        shouldSaveMap = true
                        sharedPrefsMap.remove(baseKey)
                    }
                }
            }
        }

        // The map is serialized to the source store only when an entry was added or removed.
        if (shouldSaveMap) {
            val type = Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                SpecificSharedPreference::class.java
            )
            sourceSharedPreference.edit().putString(
                "O7Compliance_SpecificSharedPrefsMap",
                jsonParser.toJsonType(type, sharedPrefsMap)
            ).apply()
        }
    }

    /**
     * Save single value
     *
     * @param key key
     * @param value single value
     */
    fun saveSingleValue(key: String, value: Any?) {
        // Unlike saveValue, this waits for initialization, so it is the one callers outside
        // startup should use.
        saveValues(
            publicPreferencesAfterInit,
            privatePreferencesAfterInit,
            specificPreferences,
            mapOf(key to value)
        )
    }

    /**
     * Set preference collection initiator value
     *
     * @param value String value
     */
    fun setPreferenceCollectionInitiator(value: String?) {
        ComplianceEventKey.PREFERENCE_COLLECTION_INITIATOR.sharedPrefsKey.let {
            saveSingleValue(it, value)
        }
    }

    /**
     * Set remote web bundle available
     *
     * @param value Boolean value
     */
    fun setRemoteWebBundleAvailable(value: Boolean) {
        PreferenceKey.IS_REMOTE_WEB_BUNDLE_AVAILABLE.spKey.let {
            saveSingleValue(it, value)
        }
    }

    /**
     * Set web bundle ready
     *
     * @param value Boolean value
     */
    fun setWebBundleReady(value: Boolean) {
        PreferenceKey.IS_WEB_BUNDLE_READY.spKey.let {
            saveSingleValue(it, value)
        }
    }

    /**
     * Set web bundle version
     *
     * @param value String version value
     */
    fun setWebBundleVersion(value: String?) {
        PreferenceKey.WEB_BUNDLE_VERSION.spKey.let {
            saveSingleValue(it, value)
        }
    }

    /**
     * Blocks until the initial migration has finished
     */
    private fun waitForInit() {
        // This blocks the calling thread until the init task completes.
        initTask?.also { task ->
            measureTimeMillis {
                runBlocking { task.await() }
            }.let { tookTime ->
                logger.d(MarkerFactory.getMarker("Compliance")) {
                    "Shared preferences wait for initialization took: ${tookTime}ms"
                }
            }
        }
    }

    /**
     * Private preferences after initialization
     *
     * @return private shared preferences
     */

    private val privatePreferencesAfterInit: SharedPreferences
        get() {
            waitForInit()
            return privateSharedPreferences
        }

    /**
     * Public preferences after init
     *
     * @return public shared preferences
     */

    private val publicPreferencesAfterInit: SharedPreferences
        get() {
            waitForInit()
            return publicSharedPreferences
        }


    /**
     * The group flag is resolved from the public store after init, so a key reads from the same
     * store that saveValues wrote it to.
     */
    private fun preferencesAfterInit(key: String): SharedPreferences =
        when (resolveGroupVisibility(
            publicPreferencesAfterInit,
            specificPreferences,
            key
        )) {
            GroupVisibility.PRIVATE -> privatePreferencesAfterInit
            GroupVisibility.PUBLIC -> publicPreferencesAfterInit
        }


    /**
     * Specific preferences
     *
     * @return map of specific shared preferences
     */

    private val specificPreferences: MutableMap<String, SpecificSharedPreference>
        get() {
            waitForInit()
            return specificPreferenceMap
        }


    // Compliance state read and written by the updaters, the collectors and ComplianceImpl.

    /** Country integration-test parameters for the state update: the country manager's overrides. */
    val paramsSource: ParamsSource
        get() = ParamsSource(countryManager)

    class ParamsSource(private val countryManager: CountryManager) {
        suspend fun isParamsEnabled(): Boolean = countryManager.isCountryCodeOverrideEnabled()
        suspend fun getConsentCountry(): String? = countryManager.getUserCountryCodeOverride()
        suspend fun getRegionOverride(): String? = countryManager.getRegionOverride()
    }

    /** Waits until the stored values are migrated and readable. */
    fun prepare() = waitForInit()

    fun setComplianceMode(complianceMode: ComplianceMode) =
        saveSingleValue(ComplianceEventKey.COMPLIANCE_MODE.sharedPrefsKey, complianceMode.name)

    fun updateComplianceMode(complianceMode: ComplianceMode) = setComplianceMode(complianceMode)

    fun getHomeCountry(): String? =
        PreferenceKey.HOME_COUNTRY.spKey.let { preferencesAfterInit(it).getString(it, null) }

    fun setHomeCountry(value: String?) = saveSingleValue(PreferenceKey.HOME_COUNTRY.spKey, value)

    /** The time of the last compliance data update, read by the checkers' isVendorInitialisationAllowed. */
    fun getLastComplianceRequestTime(): Long = getLong(PreferenceKey.COMPLIANCE_DATA_UPDATED_TIMESTAMP, 0L)

    fun setLastComplianceRequestTime(value: Long) =
        saveSingleValue(PreferenceKey.COMPLIANCE_DATA_UPDATED_TIMESTAMP.spKey, value)

    fun getLong(key: PreferenceKey, defaultValue: Long): Long =
        key.spKey.let { preferencesAfterInit(it).getLong(it, defaultValue) }

    /** The next value of the counter under the key (see nextCounterValue). */
    fun getLong(key: StorageKey): Long = nextCounterValue(key.key)

    /** The compliance mode, under the name the state update reads it by. */
    fun getDeviceId(): ComplianceMode = getComplianceMode()

    fun getLastKnownVersionCode(): Long =
        PreferenceKey.LAST_KNOWN_VERSION_CODE.spKey.let { preferencesAfterInit(it).getLong(it, 0L) }

    fun setLastKnownVersionCode(value: Long) = saveSingleValue(PreferenceKey.LAST_KNOWN_VERSION_CODE.spKey, value)

    fun isWebBundleReady(): Boolean =
        PreferenceKey.IS_WEB_BUNDLE_READY.spKey.let { preferencesAfterInit(it).getBoolean(it, false) }

    fun getIsRemoteWebBundleAvailable(): Boolean =
        PreferenceKey.IS_REMOTE_WEB_BUNDLE_AVAILABLE.spKey.let { preferencesAfterInit(it).getBoolean(it, false) }

    fun setWebBundleUpdating(value: Boolean) = saveSingleValue(PreferenceKey.IS_WEB_BUNDLE_UPDATING.spKey, value)

    fun getWebBundleVersion(defaultValue: String?): String? =
        PreferenceKey.WEB_BUNDLE_VERSION.spKey.let { preferencesAfterInit(it).getString(it, defaultValue) }

    var hasStateBeenCollected: Boolean
        get() = PreferenceKey.HAS_STATE_BEEN_COLLECTED.spKey.let { preferencesAfterInit(it).getBoolean(it, false) }
        set(value) = saveSingleValue(PreferenceKey.HAS_STATE_BEEN_COLLECTED.spKey, value)

    /** Whether a compliance state has been stored from a collection (the fresh-install defaults are not one). */
    fun hasStoredData(): Boolean = hasStateBeenCollected

    var cachedLimitAdTrackingEnabled: Boolean
        get() = PreferenceKey.CACHED_LIMIT_AD_TRACKING_ENABLED.spKey.let { preferencesAfterInit(it).getBoolean(it, false) }
        set(value) = saveSingleValue(PreferenceKey.CACHED_LIMIT_AD_TRACKING_ENABLED.spKey, value)

    fun setBirthYear(value: Int?) = saveSingleValue(ComplianceDataKey.BIRTH_YEAR.sharedPrefsKey, value)

    fun setCollectionState(value: String?) = saveSingleValue(PreferenceKey.COLLECTION_STATE.spKey, value)

    /** Completed once the subject left protected mode and no collection is pending. */
    fun isPreferenceCollectionCompleted(): Boolean =
        getComplianceMode() == ComplianceMode.UNPROTECTED &&
            PreferenceKey.COLLECTION_STATE.spKey.let { preferencesAfterInit(it).getString(it, null) } == null

    fun resetPreferenceSettingsOpenedTimestamp(tag: String) =
        saveSingleValue(PreferenceKey.PREFERENCE_SETTINGS_OPENED_TIMESTAMP.spKey, System.currentTimeMillis())

    inline fun <reified E : Enum<E>> getEnum(key: String): E? =
        preferencesFor(key).getString(key, null)?.let { name -> enumValues<E>().firstOrNull { it.name == name } }

    // The page's local storage (birth year, consent flags, IAB strings) is saved as preference values, through the
    // stores and key map that saveValues takes; the compliance store passes them in under these names.
    fun getStorageName(): SharedPreferences = publicSharedPreferences

    fun getStorageMode(): SharedPreferences = privateSharedPreferences

    fun getStorageKey(): MutableMap<String, SpecificSharedPreference> = specificPreferenceMap

    fun saveLocalStorage(
        source: SharedPreferences,
        target: SharedPreferences,
        sharedPrefsMap: MutableMap<String, SpecificSharedPreference>,
        values: Map<String, Any>,
    ) {
        waitForInit()
        saveValues(source, target, sharedPrefsMap, values)
    }

    /** The public preferences, which hold the key map that jsonParser reads (the deferred map read). */
    fun preferences(): SharedPreferences = publicSharedPreferences

    /** The stored values the page may read back. */
    fun getLocalStorage(): Map<String, Any> =
        getAllValues().mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
}
