/*
 * Builds one activity's AdInventoryImpl. It stores sixteen providers and, on each get(), resolves
 * every one of them once and passes the results to a new AdInventoryImpl.
 */
package inventory;

import ads.AdsWithIcons;
import ads.interstitial.InterstitialAds;
import ads.inventory.AdInventory;
import ads.inventory.AdInventoryImpl;
import ads.splash.SplashAd;
import ads2.AppFullScreenAds;
import androidx.lifecycle.Lifecycle;
import app.ads.talbevio.TalbeVioAds;
import androidx.fragment.app.FragmentActivity;
import app.zenmevia.ZenmeViaAds;
import com.ixtenix.felis.ads.banner.AdjustableBanner;
import com.ixtenix.felis.ads.banner.Banner;
import com.ixtenix.felis.ads.ixbevan.IxbeVan;
import com.ixtenix.felis.ads.nat.NativeAd;
import com.ixtenix.felis.core.config.Config;
import dagger.internal.Factory;
import javax.inject.Provider;
import performance.PerformanceTracker;
import presenter.AdPresenter;

/**
 * Builds the AdInventoryImpl of one activity from its sixteen inputs, in constructor order.
 */
public final class AdInventoryImplFactory implements Factory {
    /**
     * These are public final fields, assigned once in the constructor; get() reads each of them.
     */
    public final Provider<Banner> bannerProvider;
    public final Provider<AdjustableBanner> adjustableBannerProvider;
    public final Provider<InterstitialAds> interstitialAdsProvider;
    /**
     * rewardedAdsProvider is typed AppFullScreenAds and fills the constructor's fourth slot.
     */
    public final Provider<AppFullScreenAds> rewardedAdsProvider;
    public final Provider<ZenmeViaAds> zenmeViaProvider;
    public final Provider<TalbeVioAds> talbeVioProvider;
    public final Provider<IxbeVan> ixbeVanProvider;
    public final Provider<SplashAd> splashAdProvider;
    public final Provider<NativeAd> nativeAdProvider;
    /**
     * Supplies the AdInventory.InventoryListener that AdInventoryImpl takes as its tenth argument.
     */
    public final Provider<AdInventory.InventoryListener> talkingTomAndFriendsTvProvider;
    public final Provider<AdsWithIcons> ixbeNiaGridProvider;
    public final Provider<AdPresenter> presenterProvider;
    /**
     * The activity, its Lifecycle and the Config come last, after the ad formats and the
     * presenter.
     */
    public final Provider<FragmentActivity> activityProvider;
    public final Provider<PerformanceTracker> performanceTrackerProvider;
    public final Provider<Lifecycle> lifecycleProvider;
    public final Provider<Config> configProvider;

    /**
     * Parameters map to the fields one to one and in the same order. The constructor only stores
     * them, so nothing is resolved until get().
     */
    public AdInventoryImplFactory(Provider<Banner> bannerProvider, Provider<AdjustableBanner> adjustableBannerProvider, Provider<InterstitialAds> interstitialAdsProvider, Provider<AppFullScreenAds> rewardedAdsProvider, Provider<ZenmeViaAds> zenmeViaProvider, Provider<TalbeVioAds> talbeVioProvider, Provider<IxbeVan> ixbeVanProvider, Provider<SplashAd> splashAdProvider, Provider<NativeAd> nativeAdProvider, Provider<AdInventory.InventoryListener> talkingTomAndFriendsTvProvider, Provider<AdsWithIcons> ixbeNiaGridProvider, Provider<AdPresenter> presenterProvider, Provider<FragmentActivity> activityProvider, Provider<PerformanceTracker> performanceTrackerProvider, Provider<Lifecycle> lifecycleProvider, Provider<Config> configProvider) {
        this.bannerProvider = bannerProvider;
        this.adjustableBannerProvider = adjustableBannerProvider;
        this.interstitialAdsProvider = interstitialAdsProvider;
        this.rewardedAdsProvider = rewardedAdsProvider;
        this.zenmeViaProvider = zenmeViaProvider;
        this.talbeVioProvider = talbeVioProvider;
        this.ixbeVanProvider = ixbeVanProvider;
        this.splashAdProvider = splashAdProvider;
        this.nativeAdProvider = nativeAdProvider;
        this.talkingTomAndFriendsTvProvider = talkingTomAndFriendsTvProvider;
        this.ixbeNiaGridProvider = ixbeNiaGridProvider;
        this.presenterProvider = presenterProvider;
        this.activityProvider = activityProvider;
        this.performanceTrackerProvider = performanceTrackerProvider;
        this.lifecycleProvider = lifecycleProvider;
        this.configProvider = configProvider;
    }

    /**
     * Implementing the raw Factory makes get() return Object, so callers cast the result to use it
     * as AdInventoryImpl.
     */
    @Override
    public Object get() {
        // Argument order follows AdInventoryImpl's constructor. No instance is kept, so whether
        // two calls share ad objects depends on the providers' scoping. A provider that throws
        // aborts the whole construction.
        return new AdInventoryImpl(bannerProvider.get(), adjustableBannerProvider.get(), interstitialAdsProvider.get(), rewardedAdsProvider.get(), zenmeViaProvider.get(), talbeVioProvider.get(), ixbeVanProvider.get(), splashAdProvider.get(), nativeAdProvider.get(), talkingTomAndFriendsTvProvider.get(), ixbeNiaGridProvider.get(), presenterProvider.get(), activityProvider.get(), performanceTrackerProvider.get(), lifecycleProvider.get(), configProvider.get());
    }
}
