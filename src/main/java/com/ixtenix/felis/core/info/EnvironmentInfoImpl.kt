/*
 * Collects facts about the app, its install, the device locale and the screen, and caches each one
 * in a lazy holder the first time it is read. Locale, language, locale code and country sit in
 * ResettableLazy holders, and the onStop callback clears them. So after the lifecycle stops and
 * starts again, the next read recomputes them from the current configuration. The app token and
 * the first-launch flag are kept in shared preferences, which are resolved only when one of them
 * is first needed. The user agent string is assembled from several of the other getters.
 */
package com.ixtenix.felis.core.info

import advertising.AdvertisingInfo

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build

import androidx.core.os.ConfigurationCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import app.ApplicationState

import com.ixtenix.compliance.api.Compliance
import com.ixtenix.talkinggingerplayground.R

import device.DeviceInfo

import java.io.File
import java.util.Locale
import java.util.UUID

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

import logging.createLogger

import org.slf4j.Logger
import org.slf4j.MarkerFactory

import uid.UidRetriever

import utils.ResettableLazy
import utils.getPackageInfoCompat
import utils.getPackageSignatureBytes

/**
 * applicationState is used only in init, to register this object as a lifecycle observer. prefs is
 * resolved lazily, so building this object does not load shared preferences.
 */
internal class EnvironmentInfoImpl(
    applicationState: ApplicationState,
    private val context: Context,
    private val uidRetriever: UidRetriever,
    private val advertisingIdInfoManager: AdvertisingIdInfoManager,
    private val prefs: dagger.Lazy<SharedPreferences>,
    override val deviceInfo: DeviceInfo,
    private val storageDispatcher: CoroutineDispatcher,
) : EnvironmentInfo, DefaultLifecycleObserver {

    private val logger: Logger = createLogger()

    /**
     * Optional suffix appended to the platform name; always null.
     */
    private val platformSuffix: String? = null

    private val createdAtMillis: Long = System.currentTimeMillis()

    /**
     * An empty rest id gives plain "Android", and any other id gives "Android-" plus that id.
     * platformSuffix is null, so nothing more is appended. onStop does not clear this holder, so
     * it keeps its first value.
     */
    private val platform: ResettableLazy<String> = ResettableLazy {
        val restId = context.getString(R.string.felis_config_rest_id)
        val platform = if (restId.isEmpty()) "Android" else "Android-$restId"
        platformSuffix?.let { "$platform$it" } ?: platform
    }
    override fun getCreatedAtMillis(): Long = createdAtMillis

    private val appId: Lazy<String> = lazy {
        context.packageName
    }

    /**
     * Uses the first entry returned by the signature helper; first() throws if that helper returns
     * no entries.
     */
    override fun getPackageSignature(): String = context.packageName.let {
        context.getPackageSignatureBytes(it).first()
    }

    override fun getAppId(): String = appId.value

    /**
     * From API 30 onward this uses getInstallSourceInfo, and before that getInstallerPackageName.
     * A thrown exception, a null name or an empty name all become "unknown".
     */
    private val installerPackageName: Lazy<String> = lazy {
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.packageManager.getInstallSourceInfo(appId.value).installingPackageName
            } else {
                context.packageManager.getInstallerPackageName(appId.value)
            }
        }.getOrNull()?.takeIf { it.isNotEmpty() } ?: "unknown"
    }

    /**
     * The first call on a fresh install stores a random UUID. apply writes it asynchronously, and
     * later launches read that same token back.
     */
    private val appToken: Lazy<String> = lazy {
        prefs.get().getString(KEY_APP_TOKEN_KEY, null) ?: run {
            val token = UUID.randomUUID().toString()

            val editor = prefs.get().edit()
            editor.putString(KEY_APP_TOKEN_KEY, token)
            editor.apply()

            token
        }
    }

    override fun getAppToken(): String = appToken.value

    /**
     * From API 28 the long version code is read, otherwise the int code is widened. Any exception
     * is logged and falls back to 1.
     */
    private val versionCode: Lazy<Long> = lazy {
        try {
            val packageInfoCompat = context.packageManager.getPackageInfoCompat(context.packageName)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfoCompat.longVersionCode
            } else {
                packageInfoCompat.versionCode.toLong()
            }
        } catch (ex: Exception) {
            logger.warn(MarkerFactory.getMarker("EnvironmentInfo"), "Could not read version code", ex)
            1L
        }
    }

    override fun getVersionCode(): Long = versionCode.value

    private val appVersionName: Lazy<String> = lazy {
        // Only NameNotFoundException is caught, and it yields an empty name; any other exception
        // propagates to the caller.
        try {
            val packageManager: PackageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfoCompat(appId.value)
            packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            logger.warn(MarkerFactory.getMarker("EnvironmentInfo"), "Could not read version name", e)
            ""
        }
    }

    override fun getAppVersionName(): String = appVersionName.value

    private val buildType: Lazy<AppBuildType> = lazy {
        val buildTypeRes = context.getString(R.string.felis_app_build_type)
        // The resource is uppercased with Locale.ROOT before the enum lookup, so "release" matches
        // RELEASE. An unknown value makes valueOf throw IllegalArgumentException.
        AppBuildType.valueOf(buildTypeRes.uppercase(Locale.ROOT))
    }

    override fun getBuildType(): AppBuildType = buildType.value

    private val buildFlavor: Lazy<String?> = lazy {
        // An empty flavor resource is reported as null rather than "".
        context.getString(R.string.felis_app_build_flavor).takeIf { it.isNotEmpty() }
    }

    override fun getBuildFlavor(): String? = buildFlavor.value

    /**
     * User Agent = [AppName]/[AppVersion] ([BundleId]; [Platform]; [LibVersion]) (gzip)
     */
    private val userAgentName: Lazy<String> = lazy {
        // The string is computed once and never reset, so it keeps the version, platform and
        // library values from its first read.
        val appName = context.getString(R.string.felis_app_name_compact)
        val versionName = getAppVersionName()
        val appId = getAppId()
        val platform = getPlatform()
        val libVersion = getLibraryVersion()
        "$appName/$versionName ($appId; $platform; $libVersion) (gzip)"
    }

    override fun getUserAgentName(): String = userAgentName.value

    override fun getAppNameCompact(): String {
        return context.getString(R.string.felis_app_name_compact)
    }

    private val appLanguage: ResettableLazy<String> = ResettableLazy {
        context.getString(R.string.o7feliscore_app_language)
    }

    override fun getAppLanguage(): String = appLanguage.value

    private val locale: ResettableLazy<Locale> = ResettableLazy {
        // Reads the system resources configuration, not the app context, so it reflects the device
        // locale list. An empty list falls back to Locale.getDefault(), and a null first entry
        // throws IllegalStateException.
        val locales = ConfigurationCompat.getLocales(Resources.getSystem().configuration)
        if (locales.isEmpty) {
            logger.warn(MarkerFactory.getMarker("EnvironmentInfo"), "Empty locale list")
            Locale.getDefault()
        } else {
            checkNotNull(locales[0]) { "Empty locale" }
        }
    }
    private val localeCode: ResettableLazy<String> = ResettableLazy {
        // A locale for English in the United States yields "en-US".
        locale.value.toLanguageTag()
    }

    override fun getLocaleCode(): String = localeCode.value

    private val countryCode: ResettableLazy<String> = ResettableLazy {
        // A locale with no region, such as plain "en", yields "ZZ".
        locale.value.country.takeIf { it.isNotEmpty() } ?: "ZZ"
    }

    override fun getCountryCode(): String = countryCode.value

    override suspend fun retrieveUid(): String = uidRetriever.retrieveUid()

    override fun getUid(): String = uidRetriever.getUid()

    /**
     * Landscape maps to 2. Portrait and every other orientation value, including undefined, map to
     * 1.
     */
    override fun getOrientation(): Int =
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) TALKING_FRIENDS_ORIENTATION_LANDSCAPE else
            TALKING_FRIENDS_ORIENTATION_PORTRAIT

    override fun getPlatform(): String = platform.value

    /**
     * The directory is created on first read. The result of mkdirs is not checked, so the path is
     * returned either way.
     */
    private val internalStoragePath: Lazy<String> = lazy {
        val dir = File(context.filesDir, ".outfit7")
        dir.mkdirs()
        dir.absolutePath
    }

    override fun getInternalStoragePath(): String = internalStoragePath.value

    override fun getAppStoreGroup(): String =
        context.getString(R.string.felis_app_store_group)

    override fun getInstallerPackageName(): String = installerPackageName.value

    private var firstLaunchCache: Boolean? = null

    /**
     * The fast path returns the cached value without locking. The slow path runs on
     * storageDispatcher under this object's monitor and checks the cache again, so concurrent
     * first callers all get the same answer. The first call on a fresh install returns true and
     * stores false, and this process keeps reporting true until it is recreated.
     */
    override suspend fun isFirstLaunch(): Boolean {
        firstLaunchCache?.let { return it }

        return withContext(storageDispatcher) {
            synchronized(this@EnvironmentInfoImpl) {
                firstLaunchCache ?: run {
                    val preferences = prefs.get()
                    val result = preferences.getBoolean(KEY_IS_FIRST_LAUNCH, true)

                    if (result) {
                        val editor = preferences.edit()
                        editor.putBoolean(KEY_IS_FIRST_LAUNCH, false)
                        editor.apply()
                    }

                    firstLaunchCache = result
                    result
                }
            }
        }
    }

    override suspend fun fetchDeviceData(): AdvertisingInfo =
        advertisingIdInfoManager.fetchAdvertisingInfo()

    override fun getAdvertisingState(): AdvertisingInfo =
        advertisingIdInfoManager.getAdvertisingState()

    /**
     * A fixed string, which also appears in the user agent.
     */
    override fun getLibraryVersion(): String = "28.3.0"

    override fun registerListener(listener: AdvertisingIdInfoProvider.Listener) {
        advertisingIdInfoManager.registerListener(listener)
    }

    override fun onPause(owner: LifecycleOwner) {}

    /**
     * Marks a start so that the next onStop does its clearing work.
     */
    override fun onStart(owner: LifecycleOwner) {
        isStarted = true
    }

    override fun onResume(owner: LifecycleOwner) {}

    override fun onDestroy(owner: LifecycleOwner) {}

    /**
     * Without a matching onStart since the last stop, nothing is cleared. Every locale-derived
     * holder is cleared together, so localeCode and countryCode recompute from a fresh locale and
     * never from a stale one.
     */
    override fun onStop(owner: LifecycleOwner) {
        if (!isStarted) {
            return
        }
        isStarted = false
        advertisingIdInfoManager.clearCache()
        locale.clear()
        appLanguage.clear()
        localeCode.clear()
        countryCode.clear()
    }

    override suspend fun getComplianceData(compliance: Compliance): String =
        advertisingIdInfoManager.resolveComplianceData(compliance)

    /**
     * This is declared before the init block, so it already holds false when addObserver runs. A
     * lifecycle that is already started may replay onStart to the new observer at that point.
     */
    private var isStarted = false

    override fun onCreate(owner: LifecycleOwner) {}
    /**
     * The advertising cache is cleared before registration, so this object starts with an empty
     * advertising cache.
     */
    init {
        advertisingIdInfoManager.clearCache()
        applicationState.lifecycle.addObserver(this)
    }

    companion object {
        private const val KEY_APP_TOKEN_KEY = "EnvironmentInfo.appToken"
        private const val KEY_IS_FIRST_LAUNCH = "EnvironmentInfo.isFirstLaunch"
        private const val TALKING_FRIENDS_ORIENTATION_LANDSCAPE = 2
        private const val TALKING_FRIENDS_ORIENTATION_PORTRAIT = 1
    }
}
