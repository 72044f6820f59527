/*
 * Decides whether the stored compliance web bundle must change, then either falls back to the
 * local baseline version "3.3.1" or downloads the newest preference-collector zip and unpacks it
 * into "o7compliance" under internal storage. shouldUpdateState and requestStatus both call
 * ensureVersionSet first, so getStoredVersion and findLatestCollector always compare against a
 * written version. The remote path fetches, clears the folder, extracts every entry and records
 * readiness and version in shared preferences only after the whole archive unpacks. In
 * VersionComparator a positive compare result means the first argument is newer.
 */
package app.compliance3

import app.analytics3.Analytics
import app.compliance.state.RetryException
import app.compliance.state.RetryUtils
import app.compliance.state.VersionComparator
import app.compliance.state.VersionComparator.VersionLevel
import app.core.ComplianceStore
import app.core.JsonSerializer
import app.error.HttpMethod
import app.info.EnvironmentInfo
import app.logging.AppLogger
import app.runtime.LoggerHolder
import compliance.data.SubjectContext
import com.ixtenix.compliance.api.service.networking.NetworkingService
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreferenceCollector
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import compliance3.SessionInfo
import compliance3.UpdateResult
import compliance3.WebAppUpdaterEvent
import org.slf4j.MarkerFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipException
import java.util.zip.ZipInputStream

/**
 * Runs as UpdateStage.SECOND and reports PREFERENCE_COLLECTOR_WEBAPP_BUNDLE as its session info.
 */
class ComplianceWebAppUpdater(
    analytics: Analytics,
    jsonParser: JsonSerializer,
    private val networkingService: NetworkingService,
    sharedPreferencesDataProvider: SharedPreferencesDataProvider,
    private val persistenceDataController: ComplianceStore,
    private val environmentInfo: EnvironmentInfo,
) : BaseComplianceReporter(
    analytics,
    sharedPreferencesDataProvider,
    jsonParser
) {


    /**
     * Constructor parameters handed only to the base class are not members here, so these copies
     * make them reachable from the methods below.
     */
    private val analytics2 = analytics
    private val sharedPreferences2 = sharedPreferencesDataProvider
    private val versionComparator: VersionComparator = VersionComparator()

    override val state: UpdateStage
        get() = UpdateStage.SECOND

    override suspend fun shouldUpdateState(subjectContext: SubjectContext): Boolean {
        LoggerHolder.getLogger()
        MarkerFactory.getMarker("Compliance")

        ensureVersionSet()
        val storedVersion = getStoredVersion()

        // True only when the stored version is older than 3.3.1: stored "3.2.0" gives a positive
        // compare and differs, so the update runs, while "3.3.1" compares to 0 and is excluded by
        // the inequality.
        if (versionComparator.compare("3.3.1", storedVersion) >= 0 && storedVersion != "3.3.1") {
            LoggerHolder.getLogger()
            MarkerFactory.getMarker("Compliance")
            return true
        }

        // Otherwise any configured collector newer than the stored version also triggers an
        // update.
        val latestPreferenceCollector = findLatestCollector()

        if (latestPreferenceCollector != null) {
            LoggerHolder.getLogger()
            MarkerFactory.getMarker("Compliance")
            return true
        }

        LoggerHolder.getLogger()
        MarkerFactory.getMarker("Compliance")
        return false
    }

    override suspend fun requestStatus(subjectContext: SubjectContext): UpdateResult {
        LoggerHolder.getLogger()
        MarkerFactory.getMarker("Compliance")


        ensureVersionSet()

        val latestPreferenceCollector = findLatestCollector()

        // With no newer collector, or one not above 3.3.1, the state resets to the local baseline:
        // readiness cleared, version pinned to 3.3.1 and the unpacked folder removed. Stored 3.3.1
        // with a collector at 3.4.0 takes the remote branch instead.
        if (latestPreferenceCollector == null || versionComparator.compare(
                "3.3.1",
                latestPreferenceCollector.version
            ) >= 0
        ) {
            LoggerHolder.getLogger()
            MarkerFactory.getMarker("Compliance")

            sharedPreferences2.setWebBundleReady(false)
            sharedPreferences2.setWebBundleVersion("3.3.1")
            sharedPreferences2.setWebBundleUpdating(true)
            File(
                environmentInfo.internalStoragePath,
                "o7compliance"
            ).deleteRecursively()

            return UpdateResult.LOCAL
        } else {
            doUpdateRemoteWebBundle(latestPreferenceCollector)
        }

        // REMOTE is returned once doUpdateRemoteWebBundle returns, whether or not unpacking
        // succeeded; a failed fetch propagates its exception instead.
        return UpdateResult.REMOTE
    }

    override fun getSessionInfo(): SessionInfo =
        SessionInfo.PREFERENCE_COLLECTOR_WEBAPP_BUNDLE


    /**
     * Clears the updating and ready flags first, so readiness stays false unless this whole
     * download and unpack succeeds.
     */
    private suspend fun doUpdateRemoteWebBundle(latestPreferenceCollector: SubjectPreferenceCollector) {

        LoggerHolder.getLogger()
        MarkerFactory.getMarker("Compliance")

        sharedPreferences2.setWebBundleUpdating(false)
        sharedPreferences2.setWebBundleReady(false)

        val latestVersion = latestPreferenceCollector.version

        // The fetch happens before the folder is cleared, so an exception here leaves the
        // previously unpacked bundle on disk.
        val inputStream = getRemoteWebBundleInputStream(latestPreferenceCollector)

        val destinationDir = File(environmentInfo.internalStoragePath, "o7compliance")

        // Extraction runs only when the old folder was removed; otherwise the stored version
        // becomes null, which ensureVersionSet turns back into 3.3.1 on the next call.
        if (destinationDir.deleteRecursively()) {

            destinationDir.mkdirs()

            var unpackSuccess = false
            try {
                if (!destinationDir.isDirectory) {
                    throw IOException("Destination is not a directory.")
                }

                val buffer = ByteArray(1024)
                ZipInputStream(inputStream).use { zipInputStream ->
                    var zipEntry: ZipEntry?
                    while (zipInputStream.nextEntry.also { zipEntry = it } != null) {
                        val entryName = zipEntry!!.name

                        val currentFile = File(destinationDir, entryName)
                        // Canonical paths resolve "..", so an entry named "../x" ends up outside
                        // destinationDir; the trailing separator also rejects a sibling such as
                        // "o7compliance2". The resulting ZipException is an IOException and ends
                        // the unpack as a failure.
                        val currentDir = currentFile.canonicalPath

                        // Reject entries that would resolve outside the destination directory
                        if (!currentDir.startsWith(destinationDir.canonicalPath + File.separator)) {
                            throw ZipException("Illegal name: $entryName")
                        }

                        if (zipEntry!!.isDirectory) {
                            currentFile.mkdirs()
                        } else {
                            // Copies the current entry in 1024-byte chunks until read returns -1
                            // at the entry's end.
                            val fileOutputStream = FileOutputStream(currentFile)
                            var length: Int
                            while (zipInputStream.read(buffer).also { length = it } != -1) {
                                fileOutputStream.write(buffer, 0, length)
                            }
                            fileOutputStream.close()
                            zipInputStream.closeEntry()
                        }
                    }
                }
                // Reached only after every entry is written; an IOException or
                // IllegalArgumentException leaves it false, with any files already extracted left
                // in place.
                unpackSuccess = true
            } catch (e: IOException) {
                LoggerHolder.logger
                MarkerFactory.getMarker("Compliance")
            } catch (e: IllegalArgumentException) {
                LoggerHolder.logger
                MarkerFactory.getMarker("Compliance")
            }


            // Ready, availability, version and updating are written only on full success; on
            // failure the stored version stays as it was and readiness stays false.
            if (unpackSuccess) {
                sharedPreferences2.setWebBundleReady(true)
                sharedPreferences2.setRemoteWebBundleAvailable(true)
                sharedPreferences2.setWebBundleVersion(latestVersion)
                sharedPreferences2.setWebBundleUpdating(true)
            } else {
                AppLogger.addBreadcrumb("[ComplianceWebAppUpdater] update unpack failed")
                analytics2.logEvent(WebAppUpdaterEvent("update-unpack-fail"))
            }
            LoggerHolder.getLogger()
            MarkerFactory.getMarker("Compliance")

        } else {
            AppLogger.addBreadcrumb("[ComplianceWebAppUpdater] update delete failed")
            analytics2.logEvent(WebAppUpdaterEvent("update-delete-recursive-fail"))
            sharedPreferences2.setWebBundleVersion(null)
        }
    }

    /**
     * Starts from the stored version and keeps a collector only when it is strictly newer, so the
     * result is the newest collector above the stored version, the first one seen on ties, or null
     * when none is newer or the list is null.
     */
    private fun findLatestCollector(): SubjectPreferenceCollector? {
        val preferenceCollector = persistenceDataController.getModuleConfig().subjectPreferenceCollectors
        if (preferenceCollector != null) {
            var latestVersion = getStoredVersion()
            LoggerHolder.getLogger()
            MarkerFactory.getMarker("Compliance")
            var latestPreferenceCollector: SubjectPreferenceCollector? = null
            for (i in preferenceCollector) {
                if (versionComparator.compare(i.version, latestVersion) > 0) {
                    latestVersion = i.version
                    latestPreferenceCollector = i
                }
            }
            LoggerHolder.getLogger()
            MarkerFactory.getMarker("Compliance")
            return latestPreferenceCollector
        }
        return null
    }


    private fun getStoredVersion(): String {
        // Falls back to 3.3.1 when nothing is stored.
        return sharedPreferences2.getWebBundleVersion(null) ?: "3.3.1"
    }


    private suspend fun getRemoteWebBundleInputStream(
        latestPreferenceCollector: SubjectPreferenceCollector
    ): InputStream {
        // A MAJOR difference is fetched with retries. Any other level is fetched like a MINOR one.
        val versionLevel = versionComparator.getVersionLevel(
            latestPreferenceCollector.version,
            getStoredVersion()
        )
        return when (versionLevel) {
            VersionLevel.MAJOR -> makeRequestForMajorVersionChange(latestPreferenceCollector.content)
            VersionLevel.MINOR -> makeRequestForMinorVersionChange(latestPreferenceCollector.content)
            else -> makeRequestForMinorVersionChange(latestPreferenceCollector.content)
        }
    }

    /**
     * Writes the baseline only when no version is stored, so an existing version is never
     * overwritten.
     */
    private fun ensureVersionSet() {
        if (sharedPreferences2.getWebBundleVersion(null) == null) {
            sharedPreferences2.setWebBundleVersion("3.3.1")
        }
    }

    /**
     * Delegates the fetch to RetryUtils.retryWithBackoff and casts the response to InputStream.
     */
    private suspend fun makeRequestForMajorVersionChange(url: String): InputStream {
        return RetryUtils.retryWithBackoff {
            networkingService.fetch(HttpMethod.GET, url) as InputStream
        }
    }

    /**
     * Any failure, including a failed InputStream cast, sets the updating flag to true before the
     * exception propagates up through requestStatus; both catch branches behave the same.
     */
    private suspend fun makeRequestForMinorVersionChange(url: String): InputStream {
        try {
            return networkingService.fetch(HttpMethod.GET, url) as InputStream
        } catch (e: RetryException) {
            sharedPreferences2.setWebBundleUpdating(true)
            throw e
        } catch (e: Exception) {
            sharedPreferences2.setWebBundleUpdating(true)
            throw e
        }
    }

}
