/*
 * Runs the game screen: it creates the engine's player view, places it under the app's layout, and
 * drives it through the activity lifecycle. The injected graph comes from
 * MainActivityLifecycleFunction kind 1 in onCreate, and kinds 0 and 2 run on resume and pause. The
 * engine calls back through the LegacyEngineBinding overrides. Most of these read
 * ServiceLocator.environmentInfo or hand on to an injected binding. pauseCount is the shared
 * state: startEngine raises it, stopEngine lowers it, and refreshGameState pauses or resumes the
 * player from it and the lifecycle. Order matters in onCreate, because the lazy
 * displayObstructions reads activityComponent.
 */
package com.ixtenix.felis

import ads.inventory.AdInventory
import analytics.events.AnalyticsEvent
import android.app.ActivityManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.view.View
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import app.activity3.FragmentActivityHost
import app.banner.BannerVisibilityListener
import app.context.ContextCallback
import app.di.activity.ActivityComponent
import app.di.activity.ProvideAdsServiceFactory
import app.logging.AppLogger
import app.main.callbacks.BannerSafeAreaSetup
import app.main.callbacks.MainActivityLifecycleFunction
import app.main.callbacks.MainActivityStartupFunction
import app.systemui.SystemBarsController
import com.ixtenix.engine.LegacyEngineBinding
import com.ixtenix.engine.authentication.AuthenticationBinding
import com.ixtenix.engine.billing.BillingBinding
import com.ixtenix.engine.compliance.ComplianceBinding
import com.ixtenix.engine.countrymanager.CountryManagerBinding
import com.ixtenix.engine.filemanager.FileManagerBinding
import com.ixtenix.engine.gamecenter.GameCenterBinding
import com.ixtenix.engine.inventory.InventoryBinding
import com.ixtenix.engine.ixbenia.IxbeNiaBinding
import com.ixtenix.engine.loadingscreen.LoadingScreenBinding
import com.ixtenix.engine.notifications.NotificationBinding
import com.ixtenix.engine.obstructions.DisplayObstructionsBinding
import com.ixtenix.engine.permissions.PermissionsBinding
import com.ixtenix.engine.speechrecognition.SpeechRecognitionBinding
import com.ixtenix.engine.screenrecorder.FelisScreenRecorderBinding
import com.ixtenix.engine.screenrecorder.ScreenRecorderBinding
import recorder.ScreenRecorderApi
import com.ixtenix.engine.talkback.TalkbackBinding
import com.ixtenix.engine.userstate.UserStateBinding
import com.ixtenix.engine.usersupport.UserSupportBinding
import com.ixtenix.felis.billing.api.BillingPlatform
import com.ixtenix.felis.core.info.BatteryInfo
import com.ixtenix.felis.core.info.systemfeature.SystemFeature
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.talkinggingerplayground.R
import com.unity3d.player.UnityPlayer
import felis.services.ServiceLocator
import felis.services.toQueryString
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import largescreen.LargeScreenActivityHandler
import messaging.EngineMessenger
import obstructions.DisplayObstructions
import org.slf4j.MarkerFactory
import performance.AppStateMetadataTracker
import share.ShareApi

/**
 * The game activity: hosts the engine's player view under the app's own views (R.layout.main), is the engine's
 * binding both ways (app -> engine through [engineMessenger], engine -> app through [LegacyEngineBinding]) and runs
 * the bodies kept in app.main.callbacks.
 */
class MainActivity : FragmentActivityHost(), LegacyEngineBinding {

    /**
     * Set first in onCreate. onResume, onPause, onDestroy and refreshGameState all call into it,
     * so no lifecycle method may run before onCreate has assigned it.
     */
    lateinit var mUnityPlayer: UnityPlayer

    // Injected by ActivityComponentImpl.inject
    lateinit var engineMessenger: EngineMessenger
    lateinit var ixbeNiaBinding: IxbeNiaBinding
    lateinit var adInventory: AdInventory
    lateinit var inventoryBinding: InventoryBinding
    lateinit var analytics: analytics.Analytics
    lateinit var complianceBinding: ComplianceBinding
    lateinit var billingPlatform: BillingPlatform
    lateinit var billingBinding: BillingBinding
    lateinit var authenticationBinding: AuthenticationBinding
    lateinit var gameCenterBinding: GameCenterBinding
    lateinit var bannerLayout: RelativeLayout
    lateinit var navigation: Navigation
    lateinit var bannerVisibilityListener: BannerVisibilityListener
    lateinit var loadingScreenBinding: LoadingScreenBinding
    lateinit var fileManagerBinding: FileManagerBinding
    lateinit var speechRecognitionBinding: SpeechRecognitionBinding
    lateinit var talkbackBinding: TalkbackBinding
    lateinit var permissionsBinding: PermissionsBinding
    lateinit var displayObstructionsBinding: DisplayObstructionsBinding
    lateinit var notificationBinding: NotificationBinding
    lateinit var countryManagerBinding: CountryManagerBinding
    /**
     * These two are overrides because LegacyEngineBinding declares them as properties; the
     * injector fills them in like the fields above.
     */
    override lateinit var userSupportBinding: UserSupportBinding
    override lateinit var userStateBinding: UserStateBinding
    lateinit var systemBarsController: SystemBarsController
    lateinit var largeScreenActivityHandler: LargeScreenActivityHandler
    lateinit var displayObstructionsStrategy: DisplayObstructions
    lateinit var appStateMetadataTracker: AppStateMetadataTracker
    lateinit var share: ShareApi
    var activityExtension: extension.ActivityExtension? = null

    /** Built in onCreate (MainActivityLifecycleFunction type 1). */
    lateinit var activityComponent: ActivityComponent

    /**
     * createLazyValue reads the lateinit activityComponent, so the first read must come after
     * activityComponent is assigned in onCreate. An earlier read throws and leaves the lazy unset.
     */
    val displayObstructions: DisplayObstructions by lazy { createLazyValue(this) }

    val logMarker = MarkerFactory.getMarker("MainActivity")

    /**
     * Not assigned in the code shown. refreshWindowState checks isInitialized on it, so a window
     * refresh before it is set does nothing.
     */
    lateinit var mainView: ViewGroup
    /** The system bars' controller, as the startup function reads it. */
    val immersiveMode: SystemBarsController get() = systemBarsController
    /** The banners' view; a child of the ConstraintLayout in R.layout.main, kept inside the safe area. */
    val bannerHostContainer: View by lazy { findViewById<View>(R.id.felis_banner_view)!! }

    /** The one ContextCallback on the class path, if any (found in onCreate). */
    internal var destroyHandler: ContextCallback? = null

    /** The engine is paused while this is above zero (an overlay or dialog on top of the game). */
    var pauseCount = 0

    /**
     * Uses the 600dp smallest-width bucket: a 411dp phone gives false, a 600dp or wider tablet
     * gives true, in either orientation.
     */
    val isLargeScreen: Boolean
        get() = resources.configuration.smallestScreenWidthDp >= 600

    /**
     * Read from the ServiceLocator on every access, not cached in the activity.
     */
    val performanceTracker get() = ServiceLocator.performanceTracker
    /** The engine's screen recorder binding, over the recorder SDK. */
    val screenRecorder: ScreenRecorderBinding by lazy {
        // Built on first read and kept. It needs engineMessenger to be injected already, or the
        // read throws.
        FelisScreenRecorderBinding(this, ScreenRecorderApi(), engineMessenger, ProvideAdsServiceFactory.Holder.instance.get())
    }

    /**
     * The order of steps is required: create the player, build the graph, request window features,
     * set content, add the player view, then run startup, banner setup and messenger readiness.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs the host's create before anything here touches the view tree or fragments.
        fragmentActivityOnCreate(savedInstanceState)
        // Created before the graph is built, so anything the graph or startup does with
        // mUnityPlayer finds it set.
        mUnityPlayer = UnityPlayer(this)
        // A tapped notification's extras, read by the notification binding on resume.
        NotificationBinding.BundleHolder.bundle = intent.extras
        // Kind 1 of the lifecycle function returns the activity's component as Any, cast here.
        // This is the assignment the lazy displayObstructions and provideDependency depend on.
        activityComponent = MainActivityLifecycleFunction(this, 1)() as ActivityComponent
        // Window features are requested before the content is set.
        displayObstructions.enableDisplayCutout()
        setContentView(R.layout.main)
        // The engine's view lies under the app's views.
        findViewById<ViewGroup>(R.id.felis_main_view)!!.addView(mUnityPlayer, 0)
        // Gives the engine's view focus so it gets key events.
        mUnityPlayer.requestFocus()
        // Kind 0 of the startup function, given the saved state; it runs after the view tree
        // exists.
        MainActivityStartupFunction(this, savedInstanceState, 0)()
        // Runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        lifecycleScope.launch { BannerSafeAreaSetup(this@MainActivity).run() }
        // The activity can take messages from now on; they reach the engine once it says it is ready too.
        engineMessenger.onMessengerReady()
    }

    /**
     * The host's resume runs first, then the player, then the kind 0 lifecycle body.
     */
    override fun onResume() {
        fragmentActivityOnResume()
        // With an overlay still counted, the engine stays paused through the resume; stopEngine
        // later resumes it through refreshGameState.
        if (pauseCount == 0) {
            mUnityPlayer.resume()
        }
        MainActivityLifecycleFunction(this, 0)()
    }

    /**
     * Pauses the player every time, whatever pauseCount holds, then runs the kind 2 lifecycle
     * body.
     */
    override fun onPause() {
        fragmentActivityOnPause()
        mUnityPlayer.pause()
        MainActivityLifecycleFunction(this, 2)()
    }

    override fun onStart() {
        fragmentActivityOnStart()
    }

    override fun onStop() {
        fragmentActivityOnStop()
    }

    override fun onDestroy() {
        // The player is torn down before the host's own destroy.
        mUnityPlayer.destroy()
        fragmentActivityOnDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        fragmentActivityOnNewIntent(intent)
        // Replacing the activity's intent makes firebaseDeepLink and clearFirebaseDeepLink work on
        // the new intent's data, not the launch intent's.
        setIntent(intent)
        NotificationBinding.BundleHolder.bundle = intent.extras
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs after super, so the window exists when display obstructions are handled.
        displayObstructions.onAttachedToWindow()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        fragmentActivityOnConfigurationChanged(newConfig)
        // Reapplies insets for the new configuration before the news binding is told.
        refreshWindowState()
        // The news binding takes the configuration only from here (the shown pager's arrows follow the orientation).
        if (::inventoryBinding.isInitialized) inventoryBinding.selsaNix.onConfigurationChanged(newConfig)
    }

    override fun onLowMemory() {
        fragmentActivityOnLowMemory()
    }

    override fun onTrimMemory(level: Int) {
        fragmentActivityOnTrimMemory(level)
    }

    /** Resumes or pauses the engine after the overlays on top of it changed. */
    fun refreshGameState() {
        // Worked cases: pauseCount 2 pauses the player; pauseCount 0 while RESUMED resumes it;
        // pauseCount 0 while only STARTED does nothing, and onResume resumes it later.
        if (pauseCount > 0) mUnityPlayer.pause() else if (lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) mUnityPlayer.resume()
    }

    /** Lays the window out again for the current bars and obstructions. */
    fun refreshWindowState() {
        // Either field may still be unset early in creation; the check skips the refresh then
        // instead of throwing.
        if (::systemBarsController.isInitialized && ::mainView.isInitialized) {
            // Passes the current window focus, so insets are reapplied for a focused or unfocused
            // window.
            systemBarsController.reapplyInsets(hasWindowFocus())
        }
    }

    /**
     * Reading the lateinit before onCreate assigns it throws instead of returning null.
     */
    fun provideDependency(): Any? = activityComponent

    /** Keeps the memory the system reports in the error reports' metadata while the activity lives. */
    suspend fun trackMemory() {
        // Runs until the calling coroutine is cancelled. delay is the cancellation point, and one
        // MemoryInfo object is refilled on each pass.
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val info = ActivityManager.MemoryInfo()
        while (true) {
            activityManager.getMemoryInfo(info)
            AppLogger.addMetadata("Memory", "availMem", info.availMem)
            AppLogger.addMetadata("Memory", "lowMemory", info.lowMemory)
            // One sample every 60 seconds; the first is taken at once.
            delay(60_000)
        }
    }

    // EngineBinding: the app's side of the engine

    // A screen, the news or a dialog starting over the game holds the engine (the navigation's clickable container,
    // BannerVisibilityListener, and SelsaNixManager's close, which stops what its open started, say so).
    override fun startEngine() {
        // Counts overlays. Two starts give 2, and the engine stays paused until both are matched
        // by stopEngine.
        pauseCount += 1
        refreshGameState()
    }

    override fun stopEngine() {
        // The floor keeps an unmatched stop at 0. Without it, -1 followed by one start would give
        // 0 and resume the engine under an overlay.
        pauseCount = maxOf(0, pauseCount - 1)
        refreshGameState()
    }

    override fun sendEngineMessage(key: String, value: String, json: String) {
        // Hands the three strings to the player's static message call unchanged.
        UnityPlayer.UnitySendMessage(key, value, json)
    }

    /**
     * Always false here.
     */
    override fun quitWithCustomAd(): Boolean = false

    override fun showSettingsActivity() {
        // Opens the system's app-details screen for this app's own package.
        startActivity(Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")))
    }

    // LegacyEngineBinding: the engine's calls into the app

    override fun readyToReceiveMessages() {
        // The other half of onMessengerReady in onCreate. The messenger needs both before messages
        // reach the engine.
        engineMessenger.onEngineReady()
    }

    override fun reportNonFatalError(exception: String, stackTrace: Array<String>) {
        // The engine's exception name and stack lines are turned into an exception and logged, not
        // thrown.
        AppLogger.logException(engineException(exception, stackTrace))
    }

    override fun reportBreadcrumb(breadcrumb: String) = AppLogger.addBreadcrumb(breadcrumb)

    /**
     * Folds the pair into the breadcrumb text, e.g. "levelStart room=kitchen".
     */
    override fun reportBreadcrumbWithMetadata(breadcrumb: String, key: String, value: String) =
        AppLogger.addBreadcrumb("$breadcrumb $key=$value")

    /**
     * Without a group, the metadata goes under "Engine". Note that the group comes first in
     * AppLogger.addMetadata.
     */
    override fun addErrorReportingMetadata(key: String, value: String) = AppLogger.addMetadata("Engine", key, value)

    override fun addErrorReportingMetadata(key: String, value: String, group: String) =
        AppLogger.addMetadata(group, key, value)

    override fun dispatchException(exceptionName: String, stackTrace: Array<String>) {
        // Throws on the caller's thread, so unless the caller catches it, this ends the app.
        throw engineException(exceptionName, stackTrace)
    }

    /**
     * Same as reportNonFatalError.
     */
    override fun saveAndSendStackTrace(exceptionName: String, stackTrace: Array<String>) =
        reportNonFatalError(exceptionName, stackTrace)

    private fun engineException(name: String, stackTrace: Array<String>) =
        com.ixtenix.funnetworks.exceptions.EngineException.getEngineException(name, stackTrace)

    /**
     * Finishes only this activity.
     */
    override fun applicationQuit() = finish()

    override fun nativeLogging(enabled: Boolean) {}

    override fun pauseToHome() {
        // Sends the whole task to the back; the activity is not finished.
        moveTaskToBack(true)
    }

    override fun onGameTransition(asSurroundingGame: Int) {}

    override fun afterFirstRoomSceneLoad() {}

    override fun openUrl(url: String) {
        // The system picks the handler for the URL's scheme.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun onUserStateRestore() {}

    override val selsaNixManager: InventoryBinding.SelsaNixBinding
        get() = (activityComponent as app.di.activity.ActivityComponentImpl).selsaNixBindingProvider.get()
    override val internetConnectionType: Int get() = ServiceLocator.networkUtils.connectivityObserver.connectionType
    override val platform: String get() = ServiceLocator.environmentInfo.platform
    override val audioManager: TalkbackBinding get() = talkbackBinding
    /**
     * True for any store group starting with "googleplay", e.g. "googleplay" or "googleplay-kids".
     */
    override val gplay: Boolean get() = ServiceLocator.environmentInfo.appStoreGroup.startsWith("googleplay")
    override val libraryVersion: String get() = ServiceLocator.environmentInfo.libraryVersion
    /**
     * Reads the same field as libraryVersion.
     */
    override val promoLibraryVersion: String get() = ServiceLocator.environmentInfo.libraryVersion
    override val compactAppName: String get() = ServiceLocator.environmentInfo.appName
    override val appVersion: String get() = ServiceLocator.environmentInfo.appVersionName
    override val serverBaseUrl: String get() = ServiceLocator.networkUtils.serviceDiscovery.getBaseUrl()
    override val androidApiVersion: Int get() = Build.VERSION.SDK_INT
    override val userAgentName: String get() = ServiceLocator.environmentInfo.userAgentName
    override val countryCode: String get() = ServiceLocator.environmentInfo.countryCode
    override val appLanguage: String get() = ServiceLocator.environmentInfo.appLanguage
    override val publisherId: String get() = ServiceLocator.environmentInfo.publisherId
    override val storeGroup: String get() = ServiceLocator.environmentInfo.appStoreGroup
    override val appToken: String get() = ServiceLocator.environmentInfo.appToken
    override val appLocale: String get() = ServiceLocator.environmentInfo.localeCode
    /**
     * Same value as uid.
     */
    override val restoreId: String? get() = ServiceLocator.environmentInfo.getUid()
    override val inAppEventData: String get() = ""
    override val appId: String get() = ServiceLocator.environmentInfo.appId
    override val appBuild: String get() = ServiceLocator.environmentInfo.appVersionCode.toString()
    override val uid: String? get() = ServiceLocator.environmentInfo.getUid()
    /**
     * Serialized to JSON by the service the ads factory holder provides, using the BatteryInfo
     * class.
     */
    override val batteryInfo: String
        get() = ProvideAdsServiceFactory.Holder.instance.get().toJson(BatteryInfo::class.java, ServiceLocator.environmentInfo.deviceInfo.batteryInfo)

    override fun onAdjustmentChange() {}

    override fun showNativeHtml(html: String) {}

    /**
     * A null value sends the event with no parameter map; otherwise the value goes under the key
     * "value".
     */
    override fun logAppsFlyerEvent(name: String, value: String?) =
        analytics.logExternalEvent(AnalyticsEvent(name, value?.let { mapOf("value" to it) }))

    override fun launchInAppReview() {}

    override val adManager: InventoryBinding get() = inventoryBinding

    /**
     * True if the device has a camera facing any way.
     */
    override fun checkCameraHardware(): Boolean = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

    /**
     * A package that is installed but has no launcher activity has no launch intent, so it reports
     * false.
     */
    override fun isAppInstalled(packageId: String): Boolean = packageManager.getLaunchIntentForPackage(packageId) != null

    override fun startSendingLogsViaEmail(address: String?, subject: String?, body: String?, attachments: Array<String>?) {
        // The files go out as content URIs of the share provider; the mailto selector keeps the choice to email apps.
        val files = ArrayList(attachments.orEmpty().map { FileProvider.getUriForFile(this, "$packageName.o7share.fileprovider", File(it)) })
        // Null attachments give an empty stream list, and a null address gives an empty recipient
        // array. The read grant lets the mail app open the provider URIs.
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            .putExtra(Intent.EXTRA_EMAIL, listOfNotNull(address).toTypedArray())
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, files)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Also an empty mailto when the address is null.
        intent.selector = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (address ?: "")))
        startActivity(intent)
    }

    override fun canSendEmail(): Boolean =
        Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).resolveActivity(packageManager) != null

    override fun openVideoGallery(tag: String?, autoPlay: String?) = gallery.VideoGallery.open(this, tag)

    /**
     * Parental mode is counted like an overlay; the exit must match the enter, or pauseCount stays
     * raised.
     */
    override fun onEnterParentalMode() = startEngine()

    override fun onExitParentalMode() = stopEngine()

    override val loadingScreen: LoadingScreenBinding get() = loadingScreenBinding

    override fun loadGridData(): String? = null

    /**
     * The video gallery is counted like an overlay too, paired with onExitVideoGallery.
     */
    override fun onEnterVideoGallery(origin: String) = startEngine()

    override fun onExitVideoGallery() = stopEngine()

    override val speechRecognition: SpeechRecognitionBinding get() = speechRecognitionBinding

    override fun openAppInfoDialog() = showSettingsActivity()

    override fun clearFirebaseDeepLink() {
        // Later reads of firebaseDeepLink then give null until a new intent brings data.
        intent.data = null
    }

    override val firebaseDeepLink: String? get() = intent?.dataString

    override fun getSystemFeatureController(feature: String): SystemFeature? =
        ServiceLocator.environmentInfo.deviceInfo.findSystemFeature(feature)

    override fun addBqEvent(bytes: ByteArray) = analytics.logEventJson(bytes)

    override fun addBqEvents(events: Array<ByteArray>) = analytics.logEvents(events)

    override val internalStoragePath: String get() = ServiceLocator.environmentInfo.internalStoragePath
    override val purchaseManagerWrapper: BillingBinding get() = billingBinding
    override val authentication: AuthenticationBinding get() = authenticationBinding
    override val complianceManagerWrapper: ComplianceBinding get() = complianceBinding

    override fun openShareDialog(text: String?, subject: String, url: String?) {
        // Only non-null parts are joined: "Hi" and a URL give "Hi <url>", and only a URL gives the
        // URL alone.
        val body = listOfNotNull(text, url).joinToString(" ")
        // The subject is also used as the chooser's title.
        startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, body), subject))
    }

    override fun openApp(packageName: String): Boolean {
        // Returns false, starting nothing, when the package has no launch intent.
        val intent = packageManager.getLaunchIntentForPackage(packageName) ?: return false
        startActivity(intent)
        return true
    }

    override val commonQueryParams: String
        get() = ServiceLocator.networkUtils.commonQueryParamsProvider.buildQueryParams(null, uid.orEmpty()).toQueryString()
    override val webQueryParamsString: String
        get() = ServiceLocator.networkUtils.webQueryParamsProvider.params.toQueryString()
    /**
     * Same string as commonQueryParams.
     */
    override val commonQueryParamsString: String get() = commonQueryParams
    override val ixbeNiaPlugin: IxbeNiaBinding get() = ixbeNiaBinding
    override val fileManager: FileManagerBinding get() = fileManagerBinding
    override val gameCenter: GameCenterBinding get() = gameCenterBinding
    override val permissions: PermissionsBinding get() = permissionsBinding

    // The bindings LegacyEngineBinding extends hand on to the injected ones.

    override val displayObstructionsInfo: String get() = displayObstructionsBinding.displayObstructionsInfo

    /**
     * The notification members below only forward their arguments, in the same order, to the
     * injected notification binding.
     */
    override fun startSubscribingToPushNotifications(force: Boolean) = notificationBinding.startSubscribingToPushNotifications(force)
    override fun startUnsubscribingFromPushNotifications() = notificationBinding.startUnsubscribingFromPushNotifications()
    override fun setReminder(uuid: String, text: String, interval: Long, repeating: Boolean, timeInterval: Long) =
        notificationBinding.setReminder(uuid, text, interval, repeating, timeInterval)
    override fun setReminderWithTitle(uuid: String, title: String, text: String, interval: Long, repeating: Boolean, timeInterval: Long) =
        notificationBinding.setReminderWithTitle(uuid, title, text, interval, repeating, timeInterval)
    override fun clearAllReminders() = notificationBinding.clearAllReminders()
    override fun arePushNotificationsAvailable(): Boolean = notificationBinding.arePushNotificationsAvailable()
    override fun isManualPushSubscriptionAvailable(): Boolean = notificationBinding.isManualPushSubscriptionAvailable()

    /**
     * The three country members forward to the injected country manager binding.
     */
    override fun getUserCountryCodeOverride(): String? = countryManagerBinding.getUserCountryCodeOverride()
    override fun mustShowCountryCodeOverride(): Boolean = countryManagerBinding.mustShowCountryCodeOverride()
    override fun setUserCountryCodeOverride(countryCode: String) = countryManagerBinding.setUserCountryCodeOverride(countryCode)

    /**
     * navigation.canGoBack's result is not used, and super is not called, so the back press never
     * finishes the activity from here.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // A screen over the game takes the back press (and closes); the game itself reads the back key from its
        // own view.
        navigation.canGoBack()
    }

    /**
     * Hears whether the video gallery can be opened; VideoGallery.observeEvents calls it on each change. No engine
     * message for it is named in the code, so the change is left as an error-report breadcrumb.
     */
    class VideoGalleryListener(private val activity: MainActivity) : listener.VideoGalleryListener {
        /**
         * Records e.g. "videoGallery available=false" as a breadcrumb through reportBreadcrumb.
         */
        override fun onAvailableChanged(available: Boolean) = activity.reportBreadcrumb("videoGallery available=$available")
    }

    /**
     * Static, so the lazy in the activity and other callers can reach the same component-built
     * value.
     */
    companion object {
        /** The activity's display obstructions, from its graph (the core factory's kind 2 builds the same lazy value). */
        @JvmStatic
        fun createLazyValue(activity: MainActivity): DisplayObstructions = activity.activityComponent.getDisplayObstructions()
    }
}
