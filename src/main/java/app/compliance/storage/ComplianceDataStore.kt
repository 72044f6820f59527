/*
 * Keeps compliance module data as JSON in one file under the app's files directory and loads it
 * back, falling back to a bundled default asset. store serializes the data and saves it through
 * writeCachedJson, while loadModuleData reads it through readCachedJson and parses it. When the
 * cache is missing, empty or unparseable, loadModuleData builds data from a default asset chosen
 * by store region and stamps it with the device country. Cache read, write and serialization
 * errors are sent to analytics instead of being thrown.
 */
package app.compliance.storage

import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import app.analytics3.Analytics
import app.core.JsonSerializer
import app.runtime.LoggerHolder
import app.support.AppStoreRegion
import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceModuleData
import compliance3.ErrorType
import compliance3.PersistenceRetrieveEvent
import compliance3.PersistenceSaveEvent
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.util.Locale
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import org.slf4j.MarkerFactory

private const val FILE_NAME_COMPLIANCE_MODULE_DATA = "complianceModuleJson.data"

class ComplianceDataStore(private val jsonParser: JsonSerializer, private val analytics: Analytics, private val context: Context) {

    /**
     * readCachedJson and writeCachedJson both hold this lock, so a read through this instance
     * never overlaps a write through it.
     */
    private val fileLock = ReentrantLock()

    /**
     * An empty file counts as absent and gives null. A missing file is caught and also gives null,
     * while other IOExceptions reach the caller.
     */
    fun readCachedJson(): String? {
        val cachedJsonFile = File(context.filesDir, FILE_NAME_COMPLIANCE_MODULE_DATA)
        return fileLock.withLock {
            try {
                BufferedReader(FileReader(cachedJsonFile)).use {
                    it.readText().ifEmpty { null }
                }
            } catch (error: FileNotFoundException) {
                null
            }
        }
    }

    /**
     * Do not call this method on UI thread
     */
    fun store(complianceModuleData: ComplianceModuleData) {
        LoggerHolder.getLogger().debug(MarkerFactory.getMarker("Compliance"), "Saving ComplianceModuleData: $complianceModuleData")

        // Keep previously saved subject preferences when the new data carries none
        if (complianceModuleData.config.subjectPreferences?.isEmpty() == true) {
            // A null list fails the check above and is left as is. With no usable cache this list
            // comes from the default asset, so preferences from that asset can be carried into the
            // saved data.
            val savedPreferences = loadModuleData().config.subjectPreferences
            if (savedPreferences?.isNotEmpty() == true) {
                complianceModuleData.config.subjectPreferences = savedPreferences
            }
        }

        // If serialization fails, the failure is tracked as JSON_PARSE and nothing is written, so
        // the previous file stays.
        val serialized = try {
            jsonParser.toJson2(ComplianceModuleData::class.java, complianceModuleData)
        } catch (error: IOException) {
            analytics.track(PersistenceSaveEvent(ErrorType.JSON_PARSE, error, jsonParser))
            null
        }
        if (serialized != null) {
            try {
                // Write failures are tracked as FILE_ACCESS and not rethrown.
                writeCachedJson(serialized)
            } catch (error: IOException) {
                analytics.track(PersistenceSaveEvent(ErrorType.FILE_ACCESS, error, jsonParser))
            }
        }

        LoggerHolder.getLogger().debug(MarkerFactory.getMarker("Compliance"), "ComplianceModuleData saved")
    }

    /**
     * Reads the whole asset as text and closes the stream. An IOException goes to the caller.
     */
    fun readAsset(manager: AssetManager, filename: String): String {
        return manager.open(filename).bufferedReader().use(BufferedReader::readText)
    }

    fun loadModuleData(): ComplianceModuleData {
        val serialized = try {
            readCachedJson()
        } catch (error: IOException) {
            analytics.track(PersistenceRetrieveEvent(ErrorType.FILE_ACCESS, error, jsonParser))
            null
        }
        var moduleData: ComplianceModuleData? = null
        if (serialized != null) {
            try {
                moduleData = jsonParser.fromJson(ComplianceModuleData::class.java, serialized)
            } catch (error: IOException) {
                analytics.track(PersistenceRetrieveEvent(ErrorType.JSON_PARSE, error, jsonParser))
            }
        }
        // Reached when there is no cache, the file is empty, reading or parsing failed, or parsing
        // gave null.
        if (moduleData == null) {
            val assetManager = context.resources.assets
            val data = when {
                // China store builds use the PIPL default. All other builds use the age-gate
                // default.
                AppStoreRegion.isChinaStore(context) -> readAsset(assetManager, "defaultPiplConsentSPC.json")
                else -> readAsset(assetManager, "defaultAgeGateSPC.json")
            }
            moduleData = jsonParser.fromJson(ComplianceModuleData::class.java, data)
            (moduleData?.config?.subjectPreferenceCollectors?.get(0)?.payload as? MutableMap<String, Any>)?.put("countryCode", ConfigurationCompat.getLocales(Resources.getSystem().configuration).let {
                if (it.isEmpty) Locale.getDefault().country else checkNotNull(it[0]).country
            })
            // An empty ComplianceModuleData is used if the asset parses to null.
            moduleData = moduleData ?: ComplianceModuleData()
            return moduleData
        }
        return moduleData
    }

    /** The module data in the form the compliance store reads it ([type] is the one type this file holds). */
    fun readFile(@Suppress("UNUSED_PARAMETER") type: Class<ComplianceModuleData>): ComplianceModuleData = loadModuleData()

    /**
     * FileWriter opens the file without append, so each call replaces the whole file. store
     * catches the IOException that can be thrown here.
     */
    @Throws(IOException::class)
    fun writeCachedJson(json: String) {
        val cachedJsonFile = File(context.filesDir, FILE_NAME_COMPLIANCE_MODULE_DATA)
        fileLock.withLock {
            BufferedWriter(FileWriter(cachedJsonFile)).use {
                it.write(json)
            }
        }
    }

}
