/*
 * Gathers everything the game engine can ask of the app into one interface: the engine start and
 * stop contract, display obstructions, notifications and country data, plus error reporting, app
 * and device metadata, and feature sub-bindings. The members are declarations only, and
 * implementers supply each one. The enable and disable defaults come from EngineBinding.
 * Sub-bindings such as ads, billing and authentication are reached through properties instead of
 * being merged in.
 */
package com.ixtenix.engine

import com.ixtenix.engine.authentication.AuthenticationBinding
import com.ixtenix.engine.billing.BillingBinding
import com.ixtenix.engine.compliance.ComplianceBinding
import com.ixtenix.engine.countrymanager.CountryManagerBinding
import com.ixtenix.engine.filemanager.FileManagerBinding
import com.ixtenix.engine.gamecenter.GameCenterBinding
import com.ixtenix.engine.ixbenia.IxbeNiaBinding
import com.ixtenix.engine.inventory.InventoryBinding
import com.ixtenix.engine.loadingscreen.LoadingScreenBinding
import com.ixtenix.engine.notifications.NotificationBinding
import com.ixtenix.engine.obstructions.DisplayObstructionsBinding
import com.ixtenix.engine.permissions.PermissionsBinding
import com.ixtenix.engine.speechrecognition.SpeechRecognitionBinding
import com.ixtenix.engine.talkback.TalkbackBinding
import com.ixtenix.engine.userstate.UserStateBinding
import com.ixtenix.engine.usersupport.UserSupportBinding
import com.ixtenix.felis.core.info.systemfeature.SystemFeature

/**
 * General callbacks, mainly related to app state
 */
interface LegacyEngineBinding :
    EngineBinding,
    DisplayObstructionsBinding,
    NotificationBinding,
    CountryManagerBinding {
    /**
     * The exception and its stack trace arrive as text, not as a Throwable.
     */
    fun reportNonFatalError(exception: String, stackTrace: Array<String>)
    fun reportBreadcrumb(breadcrumb: String)
    fun reportBreadcrumbWithMetadata(breadcrumb: String, key: String, value: String)
    /**
     * This overload has no group, while the next one adds a group to the key and value.
     */
    fun addErrorReportingMetadata(key: String, value: String)
    fun addErrorReportingMetadata(key: String, value: String, group: String)
    fun dispatchException(exceptionName: String, stackTrace: Array<String>)
    fun readyToReceiveMessages()
    fun applicationQuit()
    fun nativeLogging(enabled: Boolean)
    fun pauseToHome()
    /**
     * The parameter is an Int, not a Boolean.
     */
    fun onGameTransition(asSurroundingGame: Int)
    fun afterFirstRoomSceneLoad()
    fun openUrl(url: String)
    fun onUserStateRestore()
    /**
     * Exposes the SelsaNix binding nested in InventoryBinding, separate from adManager below.
     */
    val selsaNixManager: InventoryBinding.SelsaNixBinding
    val internetConnectionType: Int
    val platform: String
    val audioManager: TalkbackBinding
    val gplay: Boolean
    val libraryVersion: String
    val promoLibraryVersion: String
    val compactAppName: String
    val appVersion: String
    val serverBaseUrl: String
    val androidApiVersion: Int
    val userAgentName: String
    val countryCode: String
    val appLanguage: String
    val publisherId: String
    val storeGroup: String
    val appToken: String
    val appLocale: String
    /**
     * Nullable, so callers must handle a missing restore id; the same applies to uid.
     */
    val restoreId: String?
    val inAppEventData: String
    val appId: String
    val appBuild: String
    val uid: String?
    val batteryInfo: String
    fun onAdjustmentChange()
    fun showNativeHtml(html: String)
    fun logAppsFlyerEvent(name: String, value: String?)
    fun launchInAppReview()
    val adManager: InventoryBinding
    fun checkCameraHardware(): Boolean
    fun isAppInstalled(packageId: String): Boolean
    /**
     * Every parameter is nullable, including the attachment array.
     */
    fun startSendingLogsViaEmail(address: String?, subject: String?, body: String?, attachments: Array<String>?)
    fun canSendEmail(): Boolean
    fun openVideoGallery(tag: String?, autoPlay: String?)
    fun onEnterParentalMode()
    fun onExitParentalMode()
    val loadingScreen: LoadingScreenBinding
    /**
     * May return null when there is no grid data.
     */
    fun loadGridData(): String?
    val userStateBinding: UserStateBinding
    fun onEnterVideoGallery(origin: String)
    fun onExitVideoGallery()
    val speechRecognition: SpeechRecognitionBinding
    fun openAppInfoDialog()
    /**
     * Pairs with firebaseDeepLink below, which is nullable.
     */
    fun clearFirebaseDeepLink()
    val firebaseDeepLink: String?
    fun getSystemFeatureController(feature: String): SystemFeature?
    val userSupportBinding: UserSupportBinding
    val complianceManagerWrapper: ComplianceBinding
    /**
     * Takes one event as bytes, while addBqEvents takes a batch as an array of byte arrays.
     */
    fun addBqEvent(bytes: ByteArray)
    fun addBqEvents(events: Array<ByteArray>)
    val internalStoragePath: String
    val purchaseManagerWrapper: BillingBinding
    val authentication: AuthenticationBinding
    fun openShareDialog(text: String?, subject: String, url: String?)
    fun saveAndSendStackTrace(exceptionName: String, stackTrace: Array<String>)
    /**
     * The Boolean result reports whether the app was opened.
     */
    fun openApp(packageName: String): Boolean
    /**
     * Three separate query-parameter values are exposed: commonQueryParams, webQueryParamsString
     * and commonQueryParamsString.
     */
    val commonQueryParams: String
    val webQueryParamsString: String
    val commonQueryParamsString: String
    val ixbeNiaPlugin: IxbeNiaBinding
    val fileManager: FileManagerBinding
    val gameCenter: GameCenterBinding
    val permissions: PermissionsBinding
}
