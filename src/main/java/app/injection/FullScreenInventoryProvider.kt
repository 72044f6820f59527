/*
 * Dagger factory that gathers eight ad dependencies from their providers and asks the default
 * provider method to turn them into the set of full screen ad components. Each get call pulls
 * every provider once, in constructor order, so any loading those providers do runs again on every
 * call. The navidad presenter only decides whether the set is built; it is not itself placed in
 * the set.
 */
package app.injection

import ads.AdsWithIcons
import ads.interstitial.InterstitialAds
import ads.inventory.FullScreenAdsComponent
import ads.splash.SplashAd
import ads2.AppFullScreenAds
import app.zenmevia.ZenmeViaAds
import app.ads.talbevio.TalbeVioAds
import dagger.internal.Factory
import java.util.Objects
import javax.inject.Provider
import presenter.AdPresenter

class FullScreenInventoryProvider(
    private val interstitialAds: Provider<InterstitialAds>,
    private val ttfTvInterstitialAds: Provider<InterstitialAds>,
    private val ixbeNiaAds: Provider<AppFullScreenAds?>,
    private val navidadAds: Provider<AdPresenter>,
    private val zenmeViaAds: Provider<ZenmeViaAds>,
    private val talbeVioAds: Provider<TalbeVioAds>,
    private val interstitialVideoAds: Provider<SplashAd>,
    private val ixbeNiaGridAds: Provider<AdsWithIcons>
) : Factory<Set<FullScreenAdsComponent>> {
    override fun get(): Set<FullScreenAdsComponent> {
        // The null check mirrors a non-nullable provides method; an empty set passes it.
        return Objects.requireNonNull(
            ProvidersDefaults.providerFullScreenInventory(
                interstitialAds.get(),
                ttfTvInterstitialAds.get(),
                ixbeNiaAds.get(),
                navidadAds.get(),
                zenmeViaAds.get(),
                talbeVioAds.get(),
                interstitialVideoAds.get(),
                ixbeNiaGridAds.get()
            ),
            "Cannot return null from a non-@Nullable @Provides method"
        )
    }
}
