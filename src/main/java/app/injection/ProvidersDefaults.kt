/*
 * Holds the default provision logic that the Dagger factories delegate to. Activity provision
 * passes its argument straight through, while the two ads methods share a ServiceLoader helper
 * that initializes every registered implementation with the Context and allows at most one. The
 * full screen inventory method combines seven ad components into a set, gated on whether a navidad
 * presenter was found.
 */
package app.injection

import ads.AdsWithIcons
import ads.interstitial.InterstitialAds
import ads.inventory.FullScreenAdsComponent
import ads.splash.SplashAd
import ads2.AppFullScreenAds
import android.content.Context
import app.ads.talbevio.TalbeVioAds
import app.zenmevia.ZenmeViaAds
import app.callbacks.Loader
import app.dispatch.HostActivity
import java.util.ServiceLoader
import presenter.AdPresenter

abstract class ProvidersDefaults {

    companion object {

        fun provideActivity(fragmentActivity: HostActivity): HostActivity = fragmentActivity

        fun providesContextAds(context: Context): InterstitialAds? = loadSingleImplementation(context)

        fun providerFullScreenInventory(
            interstitial: InterstitialAds?,
            ttfTvInterstitial: InterstitialAds,
            ixbeNia: AppFullScreenAds?,
            navidad: AdPresenter?,
            zenmeVia: ZenmeViaAds,
            talbeVio: TalbeVioAds,
            interstitialVideo: SplashAd?,
            ixbeNiaGrid: AdsWithIcons
        ): Set<FullScreenAdsComponent> {
            // Without an inventory implementation no full screen ads are offered
            return if (navidad != null) {
                // Each argument is cast; a null or a value that does not implement
                // FullScreenAdsComponent makes the cast throw, and the whole result becomes a
                // RuntimeException. Identical instances collapse in the set, so seven distinct
                // components give seven entries.
                runCatching {
                    setOf<FullScreenAdsComponent>(
                        interstitial as FullScreenAdsComponent,
                        ttfTvInterstitial as FullScreenAdsComponent,
                        ixbeNia as FullScreenAdsComponent,
                        zenmeVia as FullScreenAdsComponent,
                        talbeVio as FullScreenAdsComponent,
                        interstitialVideo as FullScreenAdsComponent,
                        ixbeNiaGrid as FullScreenAdsComponent
                    )
                }.getOrElse { throw RuntimeException("Missing Full Screen Inventory implementation module!") }
            } else {
                emptySet()
            }
        }

        fun providersIxbeNiaAds(context: Context): AppFullScreenAds? = loadSingleImplementation(context)

        // Loads every registered implementation and expects at most one of them
        private inline fun <reified T : Loader<Context>> loadSingleImplementation(context: Context): T? {
            val iterator = ServiceLoader.load(T::class.java, T::class.java.classLoader).iterator()
            val implementations = ArrayList<T>()
            while (iterator.hasNext()) {
                val implementation = iterator.next()
                // Every implementation is loaded with the Context before the count is checked, so
                // with two registered both are loaded and then the exception below is thrown.
                implementation.load(context)
                implementations.add(implementation)
            }
            if (implementations.size > 1) {
                throw IllegalStateException("Multiple implementations available when expecting only one for: '${T::class.java.name}'")
            }
            // Zero implementations give null; exactly one gives that instance.
            return implementations.firstOrNull()
        }
    }
}
