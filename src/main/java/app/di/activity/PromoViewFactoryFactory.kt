package app.di.activity

import ads.engine.InterstitialCrosspromoFactory
import androidx.fragment.app.FragmentActivity as HostActivity
import com.ixtenix.engine.EngineBinding
import dagger.internal.Factory
import javax.inject.Provider

/**
 * Builds the factory of the engine's own cross-promo interstitials on each get().
 */
class PromoViewFactoryFactory(
    private val activityProvider: Provider<HostActivity>,
    private val engineBindingProvider: Provider<EngineBinding>,
) : Factory<InterstitialCrosspromoFactory> {
    override fun get(): InterstitialCrosspromoFactory =
        InterstitialCrosspromoFactory(activityProvider.get(), engineBindingProvider.get())
}
