/*
 * Answers questions about installed packages through the package manager, running each query on
 * the default dispatcher. getInstalledApps lists launcher activities and keeps those whose package
 * name contains a filter prefix or, when the rest-id resource matches, is a partner package.
 * Before that it may suspend in waitForCompliance, which switches to the main dispatcher and
 * registers a listener on compliance that removes itself once. isInstalled and getAppVersion both
 * read package info with activities; only isInstalled turns a thrown error into a result.
 */
package app.info

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import app.session.SessionListener
import app.support.AppStoreRegion
import app.support.ConcurrencyUtil
import app.support.getPackageInfoCompat
import app.support.queryIntentActivitiesCompat
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.felis.core.info.InstalledAppsProvider
import com.ixtenix.talkinggingerplayground.R
import compliance.data.PreferenceChange
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.slf4j.MarkerFactory
import kotlin.coroutines.resume

class InstalledAppsProviderImpl(
    private val context: Context,
    private val compliance: Compliance,
    private val defaultDispatcher: CoroutineDispatcher,
    private val mainDispatcher: CoroutineDispatcher
) : InstalledAppsProvider {

    @SuppressLint("QueryPermissionsNeeded")
    override suspend fun getInstalledApps(
        useAdditionalFilter: Boolean,
        useTencentFilter: Boolean
    ): List<ApplicationInfo> = withContext(defaultDispatcher) {
        // In a tencent build with the Tencent filter on, the query waits until compliance is ready and logs how long
        // that wait took.
        if (useTencentFilter && context.getString(R.string.felis_config_rest_id) == "tencent") {
            ConcurrencyUtil.logExecutionTime(MarkerFactory.getMarker("InstalledApps"), "compliance") {
                waitForCompliance()
            }
        }

        val packageManager = context.packageManager
        // The intent targets MAIN with the LAUNCHER category, so only packages with a launcher
        // entry can be matched.
        val intent = Intent().apply {
            action = Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_LAUNCHER)
        }

        val packageInfoList = packageManager.queryIntentActivitiesCompat(intent)
        val basePrefixes =
            if (useAdditionalFilter) PackageFilters.extendedPackagePrefixes else PackageFilters.defaultPackagePrefixes

        // The resource array adds build-specific entries to the chosen base list; matching uses
        // contains, so "jinke" matches anywhere in a package name, not only at its start.
        val filteredPrefixes = basePrefixes + context.resources.getStringArray(
            R.array.felis_application_id_filters
        )
        val useTencent = context.getString(R.string.felis_config_rest_id) == "tencent"

        // A package with several launcher activities yields one ApplicationInfo per matching
        // activity, so the list can hold the same application more than once.
        packageInfoList.mapNotNull {
            val packageName = it.activityInfo.packageName
            if (
                filteredPrefixes.any { packageName.contains(it) } ||
                (useTencent && AppStoreRegion.isPartnerPackage(packageName))
            ) {
                it.activityInfo.applicationInfo
            } else {
                null
            }
        }
    }

    override suspend fun isInstalled(packageName: String): Boolean = withContext(defaultDispatcher) {
        // Any exception from the lookup, such as the package manager's NameNotFoundException for
        // an unknown name, yields false.
        runCatching {
            context.packageManager.getPackageInfoCompat(packageName, PackageManager.GET_ACTIVITIES)
        }.isSuccess
    }

    override suspend fun getAppVersion(packageName: String) = withContext(defaultDispatcher) {
        // Unlike isInstalled, an unknown package lets the lookup's exception reach the caller.
        val activityName =
            context.packageManager.getPackageInfoCompat(packageName, PackageManager.GET_ACTIVITIES)
                .activities?.firstOrNull { it.name.startsWith("com.ixtenix.identify.build.") }?.name

        // The build name is the activity name with the marker removed, e.g.
        // "com.ixtenix.identify.build.huawei" gives "huawei"; "google" when no such activity
        // exists.
        activityName?.replace("com.ixtenix.identify.build.", "") ?: "google"
    }

    // Suspends until the compliance checker reports ready, listening for preference changes
    private suspend fun waitForCompliance() = withContext(mainDispatcher) {
        // Checking first skips the listener entirely when compliance is already ready; the same
        // check is repeated in setItems on each change.
        if (!compliance.checker.getState().isReady) {
            suspendCancellableCoroutine<Unit> {
                val listener = object : SessionListener {
                    override fun start() {}
                    override fun stop() {}
                    // release is handled like an empty change, so the coroutine resumes only if
                    // compliance is ready at that moment and otherwise stays suspended.
                    override fun release() = setItems(emptyList())
                    override fun setItems(changedPreferences: List<PreferenceChange>) {
                        if (compliance.checker.getState().isReady) {
                            // Removing the listener before resuming keeps later callbacks from
                            // resuming the continuation a second time, which would throw.
                            compliance.removeListener(this)
                            it.resume(Unit)
                        }
                    }
                }
                compliance.addListener(listener)
            }
        }
    }
}
