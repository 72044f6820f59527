/*
 * Obtains a UID by asking other installed apps for one, one app at a time, and stops at the first
 * non-empty answer. provideUid lists the installed package names other than its own. For each name
 * it starts an activity for the "<package>.UID" action on the main dispatcher, once the app
 * lifecycle is resumed. A successful reply carries a content URI, which readFile checks and reads
 * on the storage dispatcher. Each attempt is reported to analytics with its 1-based position and a
 * flag for the last candidate, and null comes back when no app gives a UID.
 */
package app.uid

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.lifecycle.whenResumed
import app.analytics3.Analytics
import app.appstate.ApplicationState
import app.provider2.LoggerHolder
import com.ixtenix.felis.core.info.InstalledAppsProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import uid2.UidEvents

internal class IntentUidProvider(
    private val applicationState: ApplicationState,
    internal val context: Context,
    private val requestActivitiesHandler: UidRequestActivitiesHandler,
    private val installedAppsProvider: InstalledAppsProvider,
    internal val analytics: Analytics,
    private val mainDispatcher: CoroutineDispatcher,
    private val storageDispatcher: CoroutineDispatcher
) : UidProvider {

    private val logger: Logger = LoggerHolder.getLoggerInstance()

    override suspend fun provideUid(): String? {
        return withContext(mainDispatcher) {
            val ownPackageName = context.packageName
            val packageManager = context.packageManager

            // Entries with a null package name and this app's own package are dropped, so the app
            // never queries itself, and the order follows the installed apps provider.
            val packagesRequestUidApp = ArrayList<String>().run {
                val installedApps = installedAppsProvider.getInstalledApps()

                installedApps.forEach { app ->
                    val packageName = app.packageName
                    if (packageName != null && packageName != ownPackageName) {
                        add(packageName)
                    }
                }

                return@run this
            }

            // appCount is 1-based. With three candidates, index 2 gives appCount 3, and lastApp
            // becomes true because 3 equals the list size.
            packagesRequestUidApp.forEachIndexed { index, packageName ->
                val appCount = index + 1
                val lastApp = appCount == packagesRequestUidApp.size

                Intent().apply {
                    action = "$packageName.UID"
                    type = "text/plain"
                }.run {
                    var uidReceived = false

                    try {
                        if (resolveActivityInfo(packageManager, PackageManager.MATCH_ALL) == null) {
                            // A package with no activity handling its "<package>.UID" action is
                            // skipped, and the search goes on with the next one.
                            return@forEachIndexed
                        }

                        // whenResumed suspends until the application lifecycle is resumed, so the
                        // activity is started only then, and the block's value becomes the result
                        // of this step.
                        applicationState.lifecycle.whenResumed {
                            val activityResult = withContext(mainDispatcher) {
                                StartActivityForResultCoroutine(requestActivitiesHandler, context, this@run).run()
                            }

                            // A result code other than RESULT_OK, or a reply without data, falls
                            // through to null, and the loop moves on to the next package.
                            if (activityResult.resultCode == Activity.RESULT_OK) {
                                activityResult.data?.also { resultData ->
                                    readFile(resultData, appCount, lastApp).also { result ->
                                        if (!result.isNullOrEmpty()) {
                                            uidReceived = true
                                            return@whenResumed result
                                        } else {
                                            return@whenResumed null
                                        }
                                    }
                                }
                            }

                            return@whenResumed null
                        }?.also {
                            // A non-null UID returns from the whole withContext and ends the
                            // search, and the finally block still runs first, so the success event
                            // is tracked.
                            return@withContext it
                        }
                    } catch (te: UidRequestActivitiesHandler.ActivityCancelledException) {
                        analytics.track(
                            UidEvents.FromO7AppFailedEvent(
                                packageName, "FileProvider", "user closed transparent activity", te, appCount, lastApp
                            )
                        )
                    } catch (ae: UidRequestActivitiesHandler.ActivityTimeoutException) {
                        analytics.track(
                            UidEvents.FromO7AppTimeoutEvent(
                                packageName, "FileProvider", "waited more than 2500ms", appCount, lastApp
                            )
                        )
                    } catch (e: Exception) {
                        analytics.track(
                            UidEvents.FromO7AppFailedEvent(
                                packageName, "FileProvider", "starting activity failed", e, appCount, lastApp
                            )
                        )
                    } finally {
                        // uidReceived is set only after a non-empty UID was read, so failed or
                        // empty attempts never log a success event.
                        if (uidReceived) {
                            analytics.track(
                                UidEvents.FromO7AppEvent(packageName, "FileProvider", appCount, lastApp)
                            )
                        }
                    }
                }
            }
            // Reached when the candidate list is empty or no candidate returned a UID.
            return@withContext null
        }
    }

    // Reads the UID shared by the other app through the returned intent's content URI
    private suspend fun readFile(intent: Intent, appCount: Int, lastApp: Boolean): String? =
        withContext(storageDispatcher) {
            // readFile returns null without tracking anything when the reply has no URI, the URI
            // is not a content URI, or it has no authority.
            val uri = intent.data ?: return@withContext null
            if (uri.scheme != ContentResolver.SCHEME_CONTENT) {
                return@withContext null
            }
            val authority = uri.authority ?: return@withContext null
            // Rejects a URI whose authority resolves to this app's own content provider, so the
            // returned URI cannot point back at this app's own content.
            if (context.packageManager.resolveContentProvider(authority, 0)?.packageName == context.packageName) {
                return@withContext null
            }
            // Reads the whole file as text under a shared lock; each failure is tracked and gives null.
            IntentFileUidReader(intent, this@IntentUidProvider, appCount, lastApp).read()
        }
}
