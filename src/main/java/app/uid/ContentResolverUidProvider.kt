/*
 * Looks up a UID by querying a content provider in each other installed app, stopping at the first
 * app that gives one. provideUid runs on the injected dispatcher, collects installed package names
 * other than this app's own, and calls readUid for them one at a time. readUid queries the
 * provider, scans its rows, and logs success or failure to analytics along with the app's 1-based
 * position and whether it was the last candidate.
 */
package app.uid

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import com.ixtenix.felis.core.info.InstalledAppsProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import app.analytics3.Analytics
import app.provider2.LoggerHolder.getLogger
import org.slf4j.Logger
import org.slf4j.MarkerFactory
import uid2.UidEvents

internal class ContentResolverUidProvider(
    private val context: Context,
    private val installedAppsProvider: InstalledAppsProvider,
    private val analytics: Analytics,
    private val dispatcher: CoroutineDispatcher
) : UidProvider {

    private val logger: Logger = getLogger()

    override suspend fun provideUid(): String? = withContext(dispatcher) {
        val contentResolver = context.contentResolver
        val projection = arrayOf("id", "value")
        val currentAppPackageName = context.packageName

        // takeIf turns this app's own package into null, so mapNotNull drops it and the app never
        // queries its own provider.
        val appIds = installedAppsProvider.getInstalledApps()
            .mapNotNull { it.packageName.takeIf { it != currentAppPackageName } }

        // Positions are 1-based and last is true only when the position equals the list size, e.g.
        // the third of three apps. asSequence makes readUid run lazily, so find stops at the first
        // non-null UID: with a hit on the second app, the third is never queried.
        appIds
            .mapIndexed { index, appId -> index + 1 to appId }
            .asSequence()
            .map { (index, appId) ->
                readUid(contentResolver, projection, appId, index, index == appIds.size)
            }
            .find { it != null }
    }

    private fun readUid(
        contentResolver: ContentResolver,
        projection: Array<String>,
        applicationId: String,
        index: Int,
        last: Boolean
    ): String? {

        val authority = "$applicationId.o7common.contentprovider"
        val uri = Uri.parse(String.format("content://%s/%s/%s", authority, "data", 2))
        logger.debug(MarkerFactory.getMarker("UID"), "Reading UID from $uri")

        return runCatching {
            // A null cursor is turned into an exception so it goes through onFailure and is logged
            // with a cause.
            val cursor = contentResolver.query(uri, projection, null, null, null)
                ?: throw NullPointerException("ContentProvider cursor is null")
            cursor.use {
                val idIndex = it.getColumnIndex("id")
                val valueIndex = it.getColumnIndex("value")
                var result: String? = null
                // The UID is stored in the row whose id is 2
                while (it.moveToNext() && result == null) {
                    if (it.getInt(idIndex) == 2) {
                        result = it.getString(valueIndex)
                    }
                }
                result
            }
        }.onSuccess { uid ->
            if (!uid.isNullOrEmpty()) {
                logger.debug(MarkerFactory.getMarker("UID"), "UID is read succesfully")
                analytics.logEvent(UidEvents.FromO7AppEvent(applicationId, "ContentProvider", index, last))
            } else {
                logger.debug(MarkerFactory.getMarker("UID"), "UID is null or empty")
                analytics.logEvent(
                    UidEvents.FromO7AppFailedEvent(
                        applicationId,
                        "ContentProvider",
                        "uid is null or empty",
                        null,
                        index,
                        last
                    )
                )
                // This returns from readUid itself, because onSuccess is inline. Without it an
                // empty string would pass through getOrNull as non-null and end the search in
                // provideUid.
                return null
            }
        }.onFailure { cause ->
            logger.debug(MarkerFactory.getMarker("UID"), "Failed to load UID")
            // Failure events carry the caught exception and no message text, while the
            // null-or-empty event carries a message and no exception.
            analytics.logEvent(UidEvents.FromO7AppFailedEvent(applicationId, "ContentProvider", null, cause, index, last))
            return null
        }.getOrNull()
    }
}
