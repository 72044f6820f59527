/*
 * Connects the engine's inventory interface to the ad inventory. Construction sets up the
 * inventory, then keeps ad personalization in step with the fold-state flow and COPPA in step with
 * the placements config. Engine requests to load or show interstitial, rewarded and banner ads go
 * to the inventory, and each outcome goes back through engineMessenger as a "NativeInterface"
 * callback with string data. Each show call records a SHOW event and a matching CLOSED event on
 * the app-state tracker. Banner calls share a visibility flag and a size-forwarding job across
 * setBannerAdVisible calls.
 */
package app.compliance.callbacks

import android.content.Context
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import androidx.fragment.app.FragmentActivity as HostActivity
import com.ixtenix.engine.billing.BillingBinding
import com.ixtenix.engine.inventory.InventoryBinding
import com.ixtenix.engine.inventory.InventoryBinding.IxbeVanBinding
import com.ixtenix.engine.inventory.InventoryBinding.SelsaNixBinding
import com.ixtenix.engine.inventory.InventoryResult
import com.ixtenix.engine.loadingscreen.LoadingScreenBinding
import com.ixtenix.felis.ads.banner.Banner
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.api.BillingDelegate
import com.ixtenix.felis.core.config.Config
import com.ixtenix.talkinggingerplayground.R
import ads.inventory.AdInventory
import ads.engine.InterstitialCrosspromoFactory
import analytics.Analytics
import javax.inject.Provider
import logging.AppLogger
import messaging.EngineMessenger
import networking.JsonSerializer
import performance.AppStateMetadataTracker
import largescreen.ConsentState
import largescreen.LargeScreenService
import app.provider2.LoggerHolder as AppRuntime
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.distinctUntilChanged
import org.slf4j.Marker
import org.slf4j.MarkerFactory

/**
 * [InventoryBinding] backed by the Felis ads SDK.
 * */
class FelisInventoryBinding(
    private val activity: HostActivity,
    private val ads: AdInventory,
    private val bannerHostContainer: RelativeLayout,
    private val config: Config,
    internal val engineMessenger: EngineMessenger,
    private val billingBinding: BillingBinding,
    internal val analytics: Analytics,
    private val appStateMetadataTracker: AppStateMetadataTracker,
    interstitialCrosspromoFactory: InterstitialCrosspromoFactory,
    private val context: Context,
    selsaNixBinding: SelsaNixBinding,
    private val ixbeVanBinding: Provider<IxbeVanBinding>,
    internal val jsonParser: JsonSerializer,
    private val loadingScreenBinding: LoadingScreenBinding,
    largeScreenService: LargeScreenService?,
) : InventoryBinding {

    private val logTag = "FelisInventoryBinding"
    private val marker: Marker = MarkerFactory.getMarker(logTag)

    /**
     * Holds the coroutine that forwards banner size updates. It is started from the banner's
     * onShown callback and cancelled when the banner is hidden.
     */
    private var bannerJob: Job? = null
    /**
     * Set to true as soon as a banner show is requested, before the inventory reports it shown.
     * Set to false on every hide path. It is the value isBannerAdVisible returns.
     */
    private var bannerAdVisible = AtomicBoolean(false)

    /** The tracker under the name the ad event dispatchers use. */
    internal val appStateTracker: AppStateMetadataTracker get() = appStateMetadataTracker

    init {
        // True when there is no service, no fold flow, or the flow's current value is anything
        // other than OPENED.
        val isBootTime = largeScreenService?.getFoldStates()?.value != ConsentState.OPENED
        // Paid status is read once here. Later changes in billing status are not passed to
        // initInventory.
        ads.initInventory(
            isBootTime,
            billingBinding.isPaidUser(),
            listOf(interstitialCrosspromoFactory)
        )
        // Runs in the activity's lifecycleScope, so collection stops when the activity is
        // destroyed. Each emitted state turns personalization off for OPENED and on for any other
        // state.
        largeScreenService?.getFoldStates()?.run {
            activity.lifecycleScope.launch {
                collect { state ->
                    ads.setAdsPersonalized(adsPersonalized = state != ConsentState.OPENED)
                }
            }
        }

        // COPPA is only ever switched on here. A later placements value with the flag false does
        // not turn it off again.
        config.withConfig { placements() }
            .observe(activity) { placements ->
                if (placements.bool("AreCoppaEnabled")) {
                    ads.setCoppa(value = true)
                }
            }

        // Acts only when ads are disabled at the moment availability changes. It hides the banner
        // first, then sends "true" when billing is inactive and "false" when it is active.
        val subscriptionStatusListener = object : Billing.AvailabilityListener {
            override fun onAvailabilityChanged(isActive: Boolean) {
                if (!isAdsEnabled) {
                    setBannerAdVisible(false)
                    engineMessenger.sendMessage(
                        callbackObjectName = "NativeInterface",
                        callbackMethodName = "_OnAdsEnabled",
                        data = (!isActive).toString()
                    )
                }
            }
        }

        BillingDelegate.billing?.let {
            it.removeAvailabilityListener(subscriptionStatusListener)
        }
    }

    override val selsaNix: SelsaNixBinding = selsaNixBinding

    /**
     * Each read calls the provider's get(), so whether callers share one instance depends on the
     * provider.
     */
    override val ixbeVan: IxbeVanBinding
        get() = ixbeVanBinding.get()

    /**
     * Example: inventory ready, paid user and the disable flag true gives false. The same with the
     * flag false gives true. An inventory that is not offline-ready gives false in every case.
     */
    override val isAdsEnabled: Boolean
        get() = ads.isOfflineReady
                && (!billingBinding.isPaidUser()
                || !context.resources.getBoolean(R.bool.felis_disable_ads_for_paid_user))

    override val isBannerAdVisible: Boolean
        get() = bannerAdVisible.get()

    /**
     * Does nothing when ads are disabled or rewardedAds is null. The loaded callback carries empty
     * data.
     */
    override fun loadInterstitialAd() {
        AppLogger.debug(logTag, "loadInterstitialAd")
        if (isAdsEnabled) {
            ads.rewardedAds?.load(
                { engineMessenger.sendMessage(
                    callbackObjectName = "NativeInterface",
                    callbackMethodName = "_OnInterstitialAdLoaded",
                    data = ""
                ) }
            )
        }
    }

    /**
     * Runs without an isAdsEnabled check. A null nativeAds skips the load silently.
     */
    override fun loadRewardedAd() {
        AppLogger.debug(logTag, "loadRewardedAd")
        ads.nativeAds?.load(
            { engineMessenger.sendMessage(
                callbackObjectName = "NativeInterface",
                callbackMethodName = "_OnRewardedVideoAdLoaded",
                data = ""
            ) }
        )
    }

    override fun onNativeAdClick(id: String, url: String) {

    }

    override fun onNativeAdHide(id: String, name: String, locationId: String) {

    }

    override fun onNativeAdLoadFail(id: String, name: String, locationId: String) {

    }

    override fun onNativeAdShow(id: String, name: String) {

    }

    /**
     * The Int is an ordinal into Banner.Position.values(), so 0 selects the first constant. A
     * value outside the range throws ArrayIndexOutOfBoundsException.
     */
    override fun setBannerAdPosition(position: Int) {
        ads.banner.setPosition(Banner.Position.values()[position])
    }

    override fun setBannerAdVisible(visible: Boolean) {
        AppRuntime.getInstance()
        // Throws IllegalStateException when the caller asks to show the banner, the loading screen
        // is not showing, and the assert resource is true. Hide requests never trip it.
        check(!(visible && !loadingScreenBinding.isShowing() && context.resources.getBoolean(R.bool.felis_set_banner_ad_visible_assert_enabled))) {
            "getAdManager().setBannerAdVisible(true) should not be called before _OnPostLoadingDialogClosed() is called"
        }

        // Both conditions are needed to show the banner. A visible request while ads are disabled
        // falls through to the hide steps below.
        if (visible && isAdsEnabled) {
            bannerAdVisible.set(true)
            ads.banner.show(
                container = bannerHostContainer,
                onShown = { marketplaceName ->
                    engineMessenger.sendMessage(
                        callbackObjectName = "NativeInterface",
                        callbackMethodName = "_OnBannerAdShow",
                        data = marketplaceName
                    )
                    val bannerSize = ads.banner.sizeUpdates
                    // Forwards banner size changes to the engine.
                    bannerJob = activity.lifecycleScope.launch {
                        // distinctUntilChanged stops equal sizes from being resent. Height is sent
                        // before width for each change. A null sizeUpdates ends the coroutine at
                        // once.
                        bannerSize?.let { it.distinctUntilChanged() }?.collect { (width, height) ->
                            engineMessenger.sendMessage(
                                callbackObjectName = "NativeInterface",
                                callbackMethodName = "_SetBannerAdHeight",
                                data = height.toString()
                            )
                            engineMessenger.sendMessage(
                                callbackObjectName = "NativeInterface",
                                callbackMethodName = "_SetBannerAdWidth",
                                data = width.toString()
                            )
                        }
                    }
                },
                onFail = { str1, str2 -> engineMessenger.sendMessage(
                    callbackObjectName = "NativeInterface",
                    callbackMethodName = "_onBannerAdError",
                    data = "$str1::$str2"
                ) }
            )
            // Returns early so the hide steps below do not undo the show.
            return
        }

        // Cancels size forwarding before the banner is hidden, so the engine gets no size messages
        // after a hide.
        bannerJob?.cancel()
        bannerAdVisible.set(false)
        ads.banner.hide()
    }

    override fun showInterstitialAd() {
        AppLogger.debug(logTag, "showInterstitialAd")
        // Launched on the lifecycle scope, so the show request below does not wait for the
        // tracking call.
        activity.lifecycleScope.launch {
            appStateMetadataTracker.track(AppStateMetadataTracker.Event.INTERSTITIAL_SHOW)
        }
        // isShown is null when rewardedAds is null. On close, the engine receives
        // InventoryResult("success", providerId) serialized to JSON.
        val isShown = ads.rewardedAds?.show(
            onClosed = { providerId, _ ->
                appStateMetadataTracker.track(AppStateMetadataTracker.Event.INTERSTITIAL_CLOSED)
                engineMessenger.sendMessage(
                    callbackObjectName = "NativeInterface",
                    callbackMethodName = "_OnInterstitialAdClosed",
                    data = jsonParser.toJson(InventoryResult::class.java, InventoryResult("success", providerId))
                )
            },
            onFail = { errorInfo ->
                AppLogger.error(logTag, "Interstitial ad show onFailed, error: $errorInfo")
                engineMessenger.sendMessage(
                    callbackObjectName = "NativeInterface",
                    callbackMethodName = "_OnInterstitialAdFail",
                    data = errorInfo.toString()
                )
            }
        )
        // Covers both false and null. It records CLOSED so every SHOW tracked above has a matching
        // close even when no ad appeared.
        if (isShown != true) {
            activity.lifecycleScope.launch {
                appStateMetadataTracker.track(AppStateMetadataTracker.Event.INTERSTITIAL_CLOSED)
            }
        }
    }

    override fun showRewardedAd() {
        AppLogger.debug(logTag, "showRewardedAd")
        activity.lifecycleScope.launch {
            appStateMetadataTracker.track(AppStateMetadataTracker.Event.REWARDED_SHOW)
        }
        // isShown is null when nativeAds is null. On failure, the engine receives errorInfo's
        // string form.
        val isShown = ads.nativeAds?.show(
            // Tracks REWARDED_CLOSED, answers the engine and logs the view that the rewarded-video milestones count.
            onClosed = RewardedAdClosedHandler(this),
            onFail = { errorInfo ->
                AppLogger.error(logTag, "showRewardedAd.onFailed, errorInfo=$errorInfo")
                engineMessenger.sendMessage(
                    callbackObjectName = "NativeInterface",
                    callbackMethodName = "_OnRewardedVideoAdFail",
                    data = errorInfo.toString()
                )
            }
        )
        // Covers both false and null. It records REWARDED_CLOSED so the REWARDED_SHOW tracked
        // above is always paired with a close.
        if (isShown != true) {
            activity.lifecycleScope.launch {
                appStateMetadataTracker.track(AppStateMetadataTracker.Event.REWARDED_CLOSED)
            }
        }
    }

    override fun startFetchingNativeAd(
        id: String,
        url: String
    ) {

    }
}
