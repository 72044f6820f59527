/*
 * Builds a new AdViewsHolder on every get(), resolving a banner, an interstitial and a medium
 * rectangle at that call.
 */
package inventory;

import ads.interstitial.InterstitialAds;
import ads.inventory.AdViewsHolder;
import com.ixtenix.felis.ads.banner.Banner;
import com.ixtenix.felis.ads.mrec.MediumRectangle;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds the holder of the TTFTV banner, interstitial and medium rectangle.
 */
public final class AdViewsHolderFactory implements Factory {
    public final Provider<Banner> bannerProvider;
    public final Provider<InterstitialAds> interstitialProvider;
    public final Provider<MediumRectangle> mediumRectangleProvider;

    /**
     * Only stores the providers, so nothing is created until get().
     */
    public AdViewsHolderFactory(Provider<Banner> bannerProvider, Provider<InterstitialAds> interstitialProvider, Provider<MediumRectangle> mediumRectangleProvider) {
        this.bannerProvider = bannerProvider;
        this.interstitialProvider = interstitialProvider;
        this.mediumRectangleProvider = mediumRectangleProvider;
    }

    /**
     * The raw Factory makes get() return Object. The argument order banner, interstitial, medium
     * rectangle matches both the constructor and the fields.
     */
    @Override
    public Object get() {
        return new AdViewsHolder(bannerProvider.get(), interstitialProvider.get(), mediumRectangleProvider.get());
    }
}
