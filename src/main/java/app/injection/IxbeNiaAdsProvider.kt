/*
 * Dagger factory that loads the single registered full screen ads implementation for a Context, or
 * gives null when none is registered.
 */
package app.injection

import ads2.AppFullScreenAds
import android.content.Context
import dagger.internal.Factory
import javax.inject.Provider

class IxbeNiaAdsProvider(private val contextProvider: Provider<Context>) :
    Factory<AppFullScreenAds?> {
    override fun get(): AppFullScreenAds? {

        return ProvidersDefaults.providersIxbeNiaAds(contextProvider.get())
    }
}
