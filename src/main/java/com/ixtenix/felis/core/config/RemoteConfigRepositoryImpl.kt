/*
 * Keeps the app's remote configuration in memory and refreshes it from the network, turning the
 * JSON response into a ConfigRoot domain tree. initialize starts a background job that parses any
 * cached response and then registers the repository as a lifecycle observer; getString and
 * fetchConfig suspend until that job finishes. refresh runs on mainDispatcher and is guarded by
 * loadInProgress, so only one load runs at a time and only while the network is available.
 * Lifecycle starts and network-available callbacks call refresh. parseResponse and its private
 * helpers map each DTO section to domain objects, filling defaults where fields are missing.
 */
package com.ixtenix.felis.core.config

import app.appstate.ApplicationState
import app.info.EnvironmentInfo
import app.remoteconfig.RemoteConfigCache
import app.remoteconfig.RemoteConfigLoader
import app.remoteconfig.RemoteConfigMetadata
import app.remoteconfig.SaveRefreshReasonAction
import app.provider2.LoggerHolder
import app.servicediscovery.ServiceDiscovery
import app.settings.Analytics as AnalyticsConfig
import app.settings.AnrWatchDogAction
import app.settings.Placements
import app.settings.AnrWatchDogConfig
import app.settings.AntiAddictionUser
import app.settings.AppUpdateBanner
import app.settings.CacheSource
import app.settings.ConfigRoot
import app.settings.ConnectivityTest
import app.settings.DebugInfo
import app.settings.DeviceInfo
import app.settings.DisplayObstructions
import app.settings.ExternalApp
import app.settings.General
import app.settings.LoadResult
import app.settings.NativeAppConfig
import app.settings.DisabledNotifications
import app.settings.ObstructionArea
import app.settings.PrivacyPolicyBanner
import app.settings.ServiceUrls
import app.settings.User
import app.settings.UserSupport
import app.settings.VideoGallery
import remoteconfig.RemoteConfigResponseErrorEvent
import remoteconfig.RemoteConfigParseErrorEvent
import uid.UidRetriever
import networking.JsonSerializer
import com.ixtenix.felis.core.config.domain.Ads
import com.ixtenix.felis.core.config.domain.AgeGroupType
import com.ixtenix.felis.core.config.domain.AntiAddiction
import com.ixtenix.felis.core.config.domain.AntiAddictionMode
import com.ixtenix.felis.core.config.domain.ConnectedApp
import com.ixtenix.felis.core.config.domain.GameTimeRule
import com.ixtenix.felis.core.config.domain.IxbeNiaConfig
import com.ixtenix.felis.core.config.domain.Interstitial
import com.ixtenix.felis.core.config.domain.LayoutSetting
import com.ixtenix.felis.core.config.domain.LayoutUnitType
import com.ixtenix.felis.core.config.domain.Offer
import com.ixtenix.felis.core.config.domain.PlayInterval
import com.ixtenix.felis.core.config.domain.PriorityPlan
import com.ixtenix.felis.core.config.domain.Rewarded
import com.ixtenix.felis.core.config.domain.Splash
import com.ixtenix.felis.core.config.dto.AnrWatchDogData
import com.ixtenix.felis.core.config.dto.RemoteConfigData
import com.ixtenix.felis.core.config.dto.PromoData
import com.ixtenix.felis.core.config.dto.DisplayObstructionsInfoData
import com.ixtenix.felis.core.config.dto.DeviceInfoData
import app.remoteconfig.loadConfig
import mapping.ConfigMapper
import mapping.gameTimeToTimestamp
import mapping.hourToMillis
import mapping.mapProvidersRefreshInterval
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.analytics3.Analytics
import org.slf4j.Logger
import org.slf4j.MarkerFactory
import app.support.MainThreadLiveData
import app.support.ConcurrencyUtil as TimeLogger

/**
 * Tags this class's log lines and the init-cache timing with "RemoteConfig" so they can be
 * filtered together.
 */
private val marker = MarkerFactory.getMarker("RemoteConfig")
/**
 * Serves as the repository, a lifecycle observer and a network listener at once; the Provider
 * parameters are resolved with get() only when used, at UID override or parse-error time.
 */
class RemoteConfigRepositoryImpl(
    private val applicationState: ApplicationState,
    internal val network: RemoteConfigLoader,
    internal val metadata: RemoteConfigMetadata,
    private val mapper: ConfigMapper,
    private val jsonParser: JsonSerializer,
    private val connectivityObserver: ConnectivityObserver,
    internal val cache: RemoteConfigCache,
    private val uidRetriever: Provider<UidRetriever>,
    internal val environmentInfo: EnvironmentInfo,
    private val serviceDiscovery: Provider<ServiceDiscovery>,
    internal val analytics: Provider<Analytics>,
    private val scope: CoroutineScope,
    private val mainDispatcher: CoroutineDispatcher,
    private val defaultDispatcher: CoroutineDispatcher
) : RemoteConfigRepository, DefaultLifecycleObserver, ConnectivityObserver.OnNetworkAvailableListener {
    // Read and written only inside the coroutine that refresh launches on mainDispatcher; it stops
    // a second load from starting while one is running.
    private var loadInProgress = false

    private val logger: Logger = LoggerHolder.getLogger()

    // Nothing in this class posts to it; it is internal and callers see it only as read-only
    // LiveData through state.
    internal val refreshState = MainThreadLiveData<LoadResult>()

    // Non-null only while the cache job from initialize is running, because the job clears it as
    // its last step.
    private var initJob: Job? = null
    // rawData and config are set together from the cache, and both are null when there was no
    // cache or it failed to parse.
    internal var rawData: String? = null
    internal var config: ConfigRoot? = null

    override val state: LiveData<LoadResult>
        get() = refreshState

    // The lifecycle callbacks that do nothing are overridden as no-ops.
    override fun onCreate(owner: LifecycleOwner) = Unit

    override fun onDestroy(owner: LifecycleOwner) = Unit

    override fun onPause(owner: LifecycleOwner) = Unit

    override fun onStop(owner: LifecycleOwner) = Unit

    // Registers for network-available callbacks before refreshing, so a refresh skipped for lack
    // of network can be retried by onNetworkAvailable.
    override fun onStart(owner: LifecycleOwner) {
        connectivityObserver.addListener(this)
        refresh()
    }

    // Removes the listener added in onStart, so network-available callbacks only arrive between
    // onStart and onResume.
    override fun onResume(owner: LifecycleOwner) {
        connectivityObserver.removeListener(this)
    }

    override fun onNetworkAvailable() {
        refresh()
    }

    // Returns at once; the work happens in a coroutine on mainDispatcher and suspends while saving
    // the reason and checking pending refreshes on defaultDispatcher.
    override fun refresh(reason: CacheSource?) {
        scope.launch(mainDispatcher) {
            // The reason is saved before the guard, together with the current flag, so even a
            // refresh that is about to be skipped passes its reason on.
            saveRefreshReason(reason, loadInProgress)

            if (loadInProgress || !connectivityObserver.isNetworkAvailable()) return@launch
            loadInProgress = true

            // If loadConfig throws, for example on a parse failure, loadInProgress is still reset
            // to false so later refreshes can run.
            val refreshed = try {
                loadConfig()
            } finally {
                loadInProgress = false
            }

            // The pending-refresh check runs only when loadConfig reports true; a false result or
            // an exception skips it.
            if (refreshed) checkPendingRefresh()
        }
    }

    // Suspends until the cached response has been read, so a caller during startup does not get
    // null just because the cache job has not finished.
    override suspend fun getString(): String? {
        waitInitCache()
        return rawData
    }

    // Like getString, but returns the parsed tree; it is null when neither cache nor network has
    // produced a config that parses.
    override suspend fun fetchConfig(): ConfigRoot? {
        waitInitCache()
        return config
    }

    // Copies the field into a local so the null check and the join act on the same job, even if
    // the job clears the field meanwhile; if initialize was never called it returns immediately.
    suspend fun waitInitCache() {
        val initJob = initJob
        if (initJob != null) {
            TimeLogger.logExecutionTime(marker, "init cache") {
                initJob.join()
            }
        }
    }

    // Must run before getString or fetchConfig to make them wait for the cache; without it they
    // return whatever is already in memory.
    override fun initialize() {
        initJob = scope.launch {
            val cachedResponse = cache.load()
            if (cachedResponse != null) {
                try {
                    // config is parsed first and rawData is assigned only after parsing succeeds,
                    // so rawData never holds text that failed to parse.
                    config = parseResponse(cachedResponse)
                    rawData = cachedResponse
                } catch (e: Exception) {
                    // On any parse failure both fields are cleared and two events are logged: one
                    // with the exception, one that also carries the cached text.
                    config = null
                    rawData = null
                    analytics.get().run {
                        logEvent(
                            RemoteConfigParseErrorEvent(
                                libraryVersion = environmentInfo.libraryVersion,
                                baseUrl = serviceDiscovery.get().getBaseUrl(),
                                exception = e,
                                transmitTime = null
                            )
                        )
                        logEvent(
                            RemoteConfigResponseErrorEvent(
                                libraryVersion = environmentInfo.libraryVersion,
                                baseUrl = serviceDiscovery.get().getBaseUrl(),
                                exception = e,
                                data = cachedResponse
                            )
                        )
                    }
                }
            }
            // Clearing the field lets later waitInitCache calls skip the join and its timing log.
            this@RemoteConfigRepositoryImpl.initJob = null
        }
        // Added after the cache job is launched; a lifecycle that is already started brings a new
        // observer up to its state, so onStart and its refresh follow.
        applicationState.lifecycle.addObserver(this)
    }

    // Runs SaveRefreshReasonAction on defaultDispatcher and suspends the main-thread coroutine
    // until it finishes, so the reason is saved before the in-progress guard is evaluated.
    private suspend fun saveRefreshReason(reason: CacheSource?, loadInProgress: Boolean) {
        withContext(defaultDispatcher) {
            SaveRefreshReasonAction(reason, this@RemoteConfigRepositoryImpl, loadInProgress)(this)
        }
    }

    // Moves the pending-refresh check off mainDispatcher, passing this repository in.
    private suspend fun checkPendingRefresh() {
        withContext(defaultDispatcher) {
            checkPendingRefreshCoroutine(this@RemoteConfigRepositoryImpl)
        }
    }

    // Returns true when a backend provided UID was applied and a forced refresh was started
    internal suspend fun handleUidOverride(config: ConfigRoot): Boolean {
        // Returns false when the response carries no generatedUid, leaving the stored UID
        // untouched.
        val generatedUid = config.generatedUid ?: return false
        logger.info(marker, "Applying backend overridden UID")
        uidRetriever.get().setUid(generatedUid)
        // refresh only launches a coroutine, so true means a forced refresh was scheduled; that
        // coroutine still passes the loadInProgress and network checks.
        refresh(CacheSource.ForceRefresh)
        return true
    }

    // Throws IllegalStateException when the serializer returns null, with the full response in the
    // message; initialize catches it for cached data.
    internal fun parseResponse(response: String): ConfigRoot {
        val jsonConfigData = checkNotNull(
            jsonParser.fromJson(
                RemoteConfigData::class.java,
                response
            )
        ) {
            "Can't parse response from backend: $response"
        }
        // A missing gts becomes timestamp 0.
        val timestamp = jsonConfigData.gts ?: 0L

        val generatedUid = jsonConfigData.generatedUid
        // Only each external app's id is kept, and a missing list becomes empty.
        val externalApps = jsonConfigData.externalApps?.map { ExternalApp(it.id) } ?: emptyList()
        val services = ServiceUrls(
            appHostnameProviderList = jsonConfigData.serviceDiscovery?.baseUrls,
            navidadAnalyticsUrlProviderList = jsonConfigData.serviceDiscovery?.navidadEventsUrls,
            navidadHeaderBiddingAuctionUrlList = jsonConfigData.serviceDiscovery?.navidadHbAuctionUrls,
            antiAddictionUrlList = jsonConfigData.serviceDiscovery?.antiAddictionUrls,
            pushNotificationProvider = jsonConfigData.pushNotificationProvider,
            receiptNotifyPathProvider = jsonConfigData.receiptNotifyProvider,
        )
        // userSupport stays null when the block is absent, rather than getting an object with null
        // fields.
        val userSupport = jsonConfigData.userSupport?.let {
            UserSupport(
                url = it.url,
                contactFormUrl = it.contactFormUrl,
                isNewMessagePending = it.newMessage
            )
        }

        val deviceInfo = parseDeviceInfo(jsonConfigData.deviceInfo)

        val nativeAppConfig = parseNativeAppConfig(jsonConfigData)
        // Batching reads the raw deviceInfo DTO, not the parsed DeviceInfo, and defaults to true
        // when the block or the flag is missing.
        val analyticsConfig = AnalyticsConfig(
            isEventsBatchingEnabled = jsonConfigData.deviceInfo?.batchBigQueryEvents ?: true,
            activeGroups = jsonConfigData.activeEventGroups ?: emptyList(),
            reportingId = jsonConfigData.reportingId
        )

        val ads = parseAds(jsonConfigData)

        // Comparing with true makes a missing firstInstall read as false.
        val generalInfo = General(jsonConfigData.clientCountryCode, jsonConfigData.firstInstall == true)

        // Missing user data gives non-paying, isH false and the country-code override shown by
        // default; the anti-addiction user is only built when its block exists.
        val user = jsonConfigData.userData.let { userData ->
            User(userData?.isPayingUser ?: false,
                jsonConfigData.isH ?: false,
                userData?.countryCode,
                jsonConfigData.privacyConfiguration?.showCountryCodeOverride ?: true,
                userData?.antiAddictionUserData?.let { AntiAddictionUser(it.gapiPlayerId, it.ageGroup) }
            )
        }

        val videoGallery = VideoGallery(
            url = jsonConfigData.videoGalleryUrl
        )

        // The debug icon is enabled only when showNativeDebugMenu is exactly true; null counts as
        // false.
        val debugInfo = DebugInfo(
            isOverriddenGrid = jsonConfigData.backendOverriddenGrid,
            isDebugIconEnabled = jsonConfigData.debugGridConfig?.showNativeDebugMenu  == true
        )

        val connectivityTest = jsonConfigData.connectivityTest?.let {
            ConnectivityTest(it.urls)
        }

        val antiAddiction = parseAntiAddiction(jsonConfigData)
        val ixbeNia = parseIxbeNia(jsonConfigData.promoData)

        // placements is null when either userData or its placements list is missing.
        return ConfigRoot(
            timeStamp = timestamp,
            generatedUid = generatedUid,
            externalApps = externalApps,
            serviceUrls = services,
            userSupport = userSupport,
            deviceInfo = deviceInfo,
            nativeAppConfig = nativeAppConfig,
            analytics = analyticsConfig,
            ads = ads,
            general = generalInfo,
            user = user,
            videoGallery = videoGallery,
            debugInfo = debugInfo,
            connectivityTest = connectivityTest,
            antiAddiction = antiAddiction,
            ixbeNia = ixbeNia,
            placements = jsonConfigData.userData?.placements?.let(::Placements),

        )
    }

    // Returns null only when the block is absent or all three subfields are null; if any is
    // present a DeviceInfo is built, even if the other parts parse to null.
    private fun parseDeviceInfo(deviceInfo: DeviceInfoData?): DeviceInfo? {
        if (deviceInfo == null || (deviceInfo.disableNotifications == null &&
                deviceInfo.displayObstructionsInfo == null &&
                deviceInfo.anrWatchDog == null)
        ) return null
        // Any unrecognised or null disableNotifications string maps to None; matching is
        // case-sensitive, so "remote" also becomes None.
        return DeviceInfo(
            displayObstructions = parseDisplayObstructions(deviceInfo.displayObstructionsInfo),
            disabledNotifications = when (deviceInfo.disableNotifications) {
                "REMOTE" -> DisabledNotifications.Remote
                "ALL" -> DisabledNotifications.All
                "NONE" -> DisabledNotifications.None
                "LOCAL" -> DisabledNotifications.Local
                else -> DisabledNotifications.None
            },
            anrWatchDog = parseAnrWatchDog(deviceInfo.anrWatchDog)
        )
    }

    // Returns null when the data is absent, the orientation is not portrait, or no rectangle
    // parses.
    private fun parseDisplayObstructions(obstructionsInfo: DisplayObstructionsInfoData?): DisplayObstructions? {
        if (obstructionsInfo == null) {
            return null
        }
        // The orientation check is an exact, case-sensitive match, so "portrait" is also ignored.
        if (obstructionsInfo.orientation != "PORTRAIT") {
            logger.info(marker, "Ignoring display obstructions for non-portrait orientation")
            return null
        }

        val areas = obstructionsInfo.obstructions.mapNotNull {
            // The rectangle holds left, top, width and height separated by single spaces; for "10
            // 20 100 50" the area is left 10, top 20, right 110, bottom 70.
            val parts = it.rectangle.split(" ")

            var area: ObstructionArea? = null

            // Any other part count, such as one produced by a double space, leaves area null and
            // the entry is dropped.
            if (parts.size == 4) {
                try {
                    area = ObstructionArea(
                        left = parts[0].toInt(),
                        top = parts[1].toInt(),
                        right = parts[0].toInt() + parts[2].toInt(),
                        bottom = parts[1].toInt() + parts[3].toInt(),
                        transparent = it.transparent
                    )
                } catch (e: NumberFormatException) {
                    // A part that is not an integer drops only this rectangle; the other entries
                    // are still parsed.
                    logger.info(marker, "Can't parse obstruction area, not number")
                }
            }
            area
        }
        // No usable areas means no obstructions config at all
        return if (areas.isNotEmpty()) DisplayObstructions(areas, obstructionsInfo.overrideApi) else null
    }

    // Returns null when the block is absent or its action code matches no AnrWatchDogAction, so an
    // unknown action turns the watchdog off entirely.
    private fun parseAnrWatchDog(anrWatchDog: AnrWatchDogData?): AnrWatchDogConfig? {
        if (anrWatchDog == null) {
            return null
        }
        val action = AnrWatchDogAction.values().firstOrNull { it.code == anrWatchDog.action } ?: return null
        // The threshold is raised to at least 4000: 2500 becomes 4000, while 6000 stays 6000.
        return AnrWatchDogConfig(
            threshold = maxOf(4000L, anrWatchDog.threshold),
            action = action,
            memoryTrimLevelFilters = anrWatchDog.memoryTrimLevelFilters
        )
    }

    // Builds a NativeAppConfig only when a privacy banner or an update banner exists; otherwise
    // returns null.
    private fun parseNativeAppConfig(configData: RemoteConfigData) = configData.nativePrivacyPolicyBanner?.let {
        PrivacyPolicyBanner(id = it.id, title = it.title, url = it.url)
    }.let { privacyPolicyBanner ->
        (if (configData.updateAction != null && configData.updateTitle != null) {
            AppUpdateBanner(
                title = configData.updateTitle,
                action = configData.updateAction,
                url = configData.updateUrl
            )
        } else configData.updateUrl?.let {
            AppUpdateBanner(
                title = null,
                action = null,
                url = it
            )
        }).let { appUpdateBanner: AppUpdateBanner? ->
            if (privacyPolicyBanner != null || appUpdateBanner != null) {
                NativeAppConfig(privacyPolicyBanner, appUpdateBanner)
            } else null
        }
    }

    // Always returns an Ads object; missing values fall back to the older ad config, then to fixed
    // defaults.
    private fun parseAds(configData: RemoteConfigData): Ads {
        val adData = configData.ad
        // Uses the first popup setting whose id is "Interstitial", ignoring case; later matches
        // are ignored.
        val adSettings = configData.ext?.popupSettings?.firstOrNull {
            it.id.equals("Interstitial", ignoreCase = true)
        }

        val soomlaTrackingAppId = adData?.soomlaTrackingAppId
        val interstitialRestartTimeout = mapProvidersRefreshInterval(adData?.interstitialRestartWaterfallTimeoutSeconds)

        // Popup settings take precedence, the older ad config values are the fallback
        val interstitialFirstTimeout = mapProvidersRefreshInterval(
            adSettings?.firstStartSilenceDuration ?: configData.ad?.adConfig?.interstitialTimeoutsSecs?.firstOrNull()
        )
        // With neither source present, no initial sessions are waited.
        val interstitialVideoInitialSilenceSessions = adSettings?.firstStartSilenceSessionCount
            ?: configData.ad?.adConfig?.interstitialInitialSilenceSessions ?: 0

        // The fallback lists are only used when they hold exactly two values
        val videoSilenceDurations = configData.ad?.adConfig?.interstitialPreloadTimeoutsSecs?.takeIf { it.size == 2 }
        val adFreeDurations = configData.ad?.adConfig?.interstitialTimeoutsSecs?.takeIf { it.size == 2 }

        // A popup value that is present but maps to null gives 0 and does not fall back to the
        // older list; the same holds for the next three delays.
        val interstitialVideoInitialSilenceTime = if (adSettings?.prepareSessionSilenceDuration != null) {
            mapProvidersRefreshInterval(adSettings.prepareSessionSilenceDuration) ?: 0L
        } else {
            videoSilenceDurations?.let { mapProvidersRefreshInterval(it.first()) } ?: 0L
        }
        val interstitialVideoSilenceAfterSkip = if (adSettings?.prepareLastShowSilenceDuration != null) {
            mapProvidersRefreshInterval(adSettings.prepareLastShowSilenceDuration) ?: 0L
        } else {
            videoSilenceDurations?.let { mapProvidersRefreshInterval(it.last()) } ?: 0L
        }
        val interstitialAdFreeDuration = if (adSettings?.showSessionSilenceDuration != null) {
            mapProvidersRefreshInterval(adSettings.showSessionSilenceDuration) ?: 0L
        } else {
            adFreeDurations?.let { mapProvidersRefreshInterval(it.first()) } ?: 0L
        }
        val interstitialStartupActionAdFreeDuration = if (adSettings?.showLastShowSilenceDuration != null) {
            mapProvidersRefreshInterval(adSettings.showLastShowSilenceDuration) ?: 0L
        } else {
            adFreeDurations?.let { mapProvidersRefreshInterval(it.last()) } ?: 0L
        }
        // The popup transition list wins when present, even if empty; with neither list the result
        // is empty.
        val transitions = (adSettings?.validTransitionList ?: configData.ad?.adConfig?.validTransitionList)?.map {
            com.ixtenix.felis.core.config.domain.Transition(it.from, it.to)
        } ?: emptyList()

        // Load-fail and first-run delays default to 120000 when mapping yields null; the other
        // delays are already 0 or a mapped value.
        val interstitial = Interstitial(
            loadFailDelay = interstitialRestartTimeout ?: 120000L,
            firstRunDelay = interstitialFirstTimeout ?: 120000L,
            sessionStartLoadDelay = interstitialVideoInitialSilenceTime,
            nextLoadDelay = interstitialVideoSilenceAfterSkip,
            sessionStartShowDelay = interstitialAdFreeDuration,
            nextShowDelay = interstitialStartupActionAdFreeDuration,
            initialWaitSessions = interstitialVideoInitialSilenceSessions,
            validTransitionList = transitions,
        )

        // Rewarded uses the same 120000 default as the interstitial load-fail delay.
        val rewardedRestartTimeout = mapProvidersRefreshInterval(adData?.videoRestartWaterfallTimeoutSeconds)
            ?: 120000L
        val rewarded = Rewarded(
            loadFailDelay = rewardedRestartTimeout,
        )
        // Splash has no default, so its wait time can be null.
        val splashRestartTimeout = mapProvidersRefreshInterval(adData?.splashAdLoadWaitTimeSeconds)
        val splash = Splash(
            loadWaitTime = splashRestartTimeout,
        )
        return Ads(
            adQualityTrackingId = soomlaTrackingAppId,
            interstitial = interstitial,
            rewarded = rewarded,
            splash = splash,
        )
    }

    // Returns null when the response has no antiAddiction block; missing age group or mode lists
    // become empty.
    private fun parseAntiAddiction(configData: RemoteConfigData): AntiAddiction? {
        return configData.antiAddiction?.let { data ->
            val ageGroups = data.ageGroupTypes?.map {
                AgeGroupType(
                    id = it.id,
                    minAge = it.minAge,
                    maxAge = it.maxAge,
                )
            } ?: emptyList()
            val modes = data.modes?.map {
                AntiAddictionMode(
                    ageGroupType = it.ageGroupType,
                    maxIapPrice = it.maxIapPrice,
                    maxMonthlyExpenditure = it.maxMonthlyExpenditure,
                    maxInGameTimeMinutes = it.maxInGameTimeMinutes,
                    gameTimeRules = it.gameTimeRules.map { rule ->
                        GameTimeRule(
                            date = rule.date,
                            maxInGameTimeMinutes = rule.maxInGameTimeMinutes,
                            playIntervals = rule.playIntervals.map { playInterval ->
                                PlayInterval(
                                    startTimestamp = gameTimeToTimestamp(rule.date, hourToMillis(playInterval.startHour)),
                                    endTimestamp = gameTimeToTimestamp(rule.date, hourToMillis(playInterval.endHour)),
                                )
                            },
                        )
                    },
                )
            } ?: emptyList()

            AntiAddiction(
                ageGroupType = ageGroups,
                modes = modes,
            )
        }
    }

    // Returns null when there is no promo data or no configuration inside it; missing lists become
    // empty.
    private fun parseIxbeNia(promo: PromoData?): IxbeNiaConfig? {
        return promo?.ixbeNiaConfigurationData?.let { ixbeNia ->
            val offers = ixbeNia.offers?.map { offer ->
                Offer(
                    id = offer.id,
                    appId = offer.appId,
                    advertisedAppIdPrefix = offer.advertisedAppIdPrefix ?: "",
                    actionUrl = offer.actionUrl,
                    clickUrl = offer.clickUrl,
                    iconUrl = offer.iconUrl,
                    videoUrl = offer.videoUrl,
                    videoCap = offer.videoCap,
                    impressionUrl = offer.impressionUrl,
                    name = offer.name,
                    badgeType = offer.badgeType,
                    videoCreativeUrl = offer.videoCreativeUrl,
                    signature = offer.signature,
                    payload = offer.payload,
                )
            } ?: emptyList()

            val connectedApps = ixbeNia.connectedApps?.map { connectedApp ->
                ConnectedApp(
                    appId = connectedApp.appId,
                    iconUrl = connectedApp.iconUrl,
                    name = connectedApp.name,
                    autoConnect = connectedApp.autoConnect,
                )
            } ?: emptyList()

            // A layout whose unitType does not exactly match an enum name is dropped entirely.
            val layoutSettings = ixbeNia.layoutSettings?.mapNotNull { layout ->
                val unitType = LayoutUnitType.values().firstOrNull { it.name == layout.unitType }
                    ?: return@mapNotNull null
                LayoutSetting(
                    unitType = unitType,
                    priorityPlan = layout.priorityPlan.mapNotNull { plan ->
                        PriorityPlan.values().firstOrNull { it.name == plan }
                    },
                    maxPositions = layout.maxPositions,
                )
            } ?: emptyList()

            // Missing booleans default to false and rewardAmount to 0, while fields such as
            // enabled and rewardInterval are passed through unchanged.
            IxbeNiaConfig(
                enabled = ixbeNia.enabled,
                showAdBanner = ixbeNia.showAdBanner ?: false,
                showAdLabel = ixbeNia.showAdLabel ?: false,
                offers = offers,
                connectedApps = connectedApps,
                layoutSettings = layoutSettings,
                rewardEnabled = ixbeNia.rewardEnabled ?: false,
                rewardAmount = ixbeNia.rewardAmount ?: 0,
                rewardInterval = ixbeNia.rewardInterval,
                impressionUrl = ixbeNia.impressionUrl,
                boardingIconsSession = ixbeNia.boardingIconsSession,
                boardingVideoUnitSession = ixbeNia.boardingVideoUnitSession,
                showVideoGallery = ixbeNia.showVideoGallery ?: false,
            )
        }
    }
}
