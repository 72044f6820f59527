/*
 * Dagger factory that takes a Context from its provider and hands it to the default loader, giving
 * at most one interstitial implementation or null.
 */
package app.injection

import ads.interstitial.InterstitialAds
import android.content.Context
import dagger.internal.Factory
import javax.inject.Provider

class ContextAdsProvider(
    private val contextProvider: Provider<Context>
) : Factory<InterstitialAds?> {
    override fun get(): InterstitialAds? {
        return ProvidersDefaults.providesContextAds(contextProvider.get())
    }
}
