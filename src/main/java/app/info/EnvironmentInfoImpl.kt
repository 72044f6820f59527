/*
 * Implements EnvironmentInfo by caching most values in property delegates that call the
 * index-based supplier classes, which read back through this object's context, prefs, logger and
 * locale. Plain lazy values are computed once for the object's life, while the SafeLazy holders
 * kept as fields for locale, language, locale code and country code can be reset. It observes the
 * application lifecycle and, on a stop that follows a start, resets those holders and refreshes
 * the advertising id. The first-launch flag is read from and written to shared preferences on the
 * storage dispatcher, then kept in memory.
 */
@file:Suppress("UNCHECKED_CAST")

package app.info

import advertising.AdvertisingIdInfo
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import androidx.core.content.edit
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.appstate.ApplicationState
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.felis.core.info.AppBuildType
import com.ixtenix.talkinggingerplayground.R
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import app.provider2.LoggerHolder
import org.slf4j.Logger
import app.support.SafeLazy
import app.support.PackageSignatures
import uid.UidRetriever
import java.util.Locale

class EnvironmentInfoImpl(
    applicationState: ApplicationState,
    internal val context: Context,
    private val uidRetriever: UidRetriever,
    private val advertisingIdInfoManager: AdvertisingIdInfoManager,
    internal val prefs: dagger.Lazy<SharedPreferences>,
    override val deviceInfo: DeviceInfoProvider,
    private val storageDispatcher: CoroutineDispatcher
) : AdsService, DefaultLifecycleObserver {

    /**
     * Also used by the supplier classes for their error logging.
     */
    internal val logger: Logger = LoggerHolder.getLoggerInstance()
    override val startTime: Long = System.currentTimeMillis()
    /**
     * Set by onStart so that onStop acts only on a stop that follows a start.
     */
    private var isForeground = false
    /**
     * Null until isFirstLaunch first finishes; afterwards it holds the answer for the object's
     * life.
     */
    private var cachedFirstLaunch: Boolean? = null
    /**
     * The function casts are unchecked, so an index yielding the wrong type fails only when the
     * property is read.
     */
    override val platform: String by SafeLazy(DeviceValueSupplier(this, 0) as () -> String)
    /**
     * The app id is the package name, which the region and device suppliers use for lookups.
     */
    override val appId: String by lazy(AppValueSupplier(this, 1) as () -> String)
    override val backendAppId: String by lazy(RegionValueSupplier(this, 1) as () -> String)
    override val installerPackageName: String by lazy(DeviceValueSupplier(this, 2) as () -> String)
    override val appToken: String by lazy(StorageValueSupplier(this, 2) as () -> String)
    override val appVersionCode: Long by lazy(AppValueSupplier(this, 2) as () -> Long)
    override val appVersionName: String by lazy(RegionValueSupplier(this, 2) as () -> String)
    override val appBuildType: AppBuildType by lazy(DeviceValueSupplier(this, 3) as () -> AppBuildType)
    override val appBuildFlavor: String? by lazy(StorageValueSupplier(this, 3) as () -> String?)
    override val userAgentName: String by lazy(AppValueSupplier(this, 3) as () -> String)
    /**
     * Delegates kept as fields, unlike the others, so onStop can reset them.
     */
    private val appLanguageDelegate = SafeLazy(StorageValueSupplier(this, 0) as () -> String)
    override val appLanguage: String by appLanguageDelegate
    private val localeCodeDelegate = SafeLazy(AppValueSupplier(this, 0) as () -> String)
    override val localeCode: String by localeCodeDelegate
    private val countryCodeDelegate = SafeLazy(RegionValueSupplier(this, 0) as () -> String)
    override val countryCode: String by countryCodeDelegate
    /**
     * Shared locale holder read by the app and region suppliers for the locale code and country
     * code.
     */
    internal val locale = SafeLazy(DeviceValueSupplier(this, 1) as () -> Locale)
    override val internalStoragePath: String by lazy(StorageValueSupplier(this, 1) as () -> String)

    /**
     * Read live on each access; any value other than landscape, including undefined, counts as
     * portrait.
     */
    override val orientation: Orientation
        get() = if (context.resources.configuration.orientation
            == Configuration.ORIENTATION_LANDSCAPE
        ) {
            Orientation.LANDSCAPE
        } else {
            Orientation.PORTRAIT
        }

    override val libraryVersion: String
        get() = LIBRARY_VERSION

    override val appName: String
        get() = context.getString(R.string.felis_app_name_compact)

    override val appStoreGroup: String
        get() = context.getString(R.string.felis_app_store_group)

    override val publisherId: String
        get() = context.getString(R.string.felis_app_publisher_id)

    /**
     * First signing hash of this package, or null if none is returned.
     */
    override val appSignature: String?
        get() = PackageSignatures.getSigningHashes(context, context.packageName).firstOrNull()

    override fun getUid(): String? = uidRetriever.uid

    override fun getAdvertisingId(): AdvertisingIdInfo? =
        advertisingIdInfoManager.advertisingIdInfo

    /**
     * Runs after all the property initializers above, so the object is fully set up before it is
     * registered as an observer.
     */
    init {
        advertisingIdInfoManager.refreshAdvertisingId()
        applicationState.lifecycle.addObserver(this)
    }

    override suspend fun retrieveUid(): String {
        return uidRetriever.awaitUid()
    }

    override suspend fun isFirstLaunch(): Boolean {
        // The fast path reads the cache without taking the lock.
        val valueKnown = cachedFirstLaunch

        // Known state, just return it
        if (valueKnown != null) return valueKnown

        // Unknown state... initialize
        return withContext(storageDispatcher) {
            // Checks the cache again under the lock so two concurrent first calls do not both read
            // the stored default.
            synchronized(this@EnvironmentInfoImpl) {
                // Did someone already compute it in the meantime?
                cachedFirstLaunch ?: prefs.get().run {
                    // Then initialize it by checking preferences if we don't
                    getBoolean(PREF_IS_FIRST_LAUNCH_KEY, true).also { firstLaunch ->
                        if (firstLaunch) edit {
                            putBoolean(PREF_IS_FIRST_LAUNCH_KEY, false)
                        }
                        cachedFirstLaunch = firstLaunch
                    }
                }
            }
        }
    }

    override suspend fun getComplianceAdvertisingId(compliance: Compliance): String? {
        return advertisingIdInfoManager.requireLimitedEncodedAdvertisingId(compliance)
    }

    override fun addAdvertisingIdListener(listener: EnvironmentInfo.AdvertisingIdListener) {
        advertisingIdInfoManager.addWeakRef(listener)
    }

    override suspend fun fetchAdvertisingId(): AdvertisingIdInfo {
        // Runs in the manager's default scope context rather than the caller's dispatcher.
        return withContext(advertisingIdInfoManager.defaultScope.coroutineContext) {
            RequireAdvertisingIdInfoCoroutine(advertisingIdInfoManager).await()
        }
    }

    /**
     * A stop with no prior start returns early, so repeated stops reset only once.
     */
    override fun onStop(owner: LifecycleOwner) {
        if (isForeground) {
            isForeground = false
        } else {
            return
        }
        // Locale-dependent values are recomputed on their next access
        advertisingIdInfoManager.refreshAdvertisingId()
        locale.reset()
        appLanguageDelegate.reset()
        localeCodeDelegate.reset()
        countryCodeDelegate.reset()
    }

    override fun onStart(owner: LifecycleOwner) {
        isForeground = true
    }

    companion object {
        private const val PREF_IS_FIRST_LAUNCH_KEY = "EnvironmentInfo.isFirstLaunch"
        internal const val PREF_APP_TOKEN_KEY = "EnvironmentInfo.appToken"
        /**
         * Reported as libraryVersion and embedded in the user-agent string.
         */
        internal const val LIBRARY_VERSION = "30.2.2"
    }
}
