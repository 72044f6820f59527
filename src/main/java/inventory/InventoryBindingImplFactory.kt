/*
 * Each get() resolves the providers and passes fifteen arguments, in constructor order, to a new
 * InventoryBindingImpl. Three providers are untyped and their results are cast, one provider is
 * forwarded unresolved, and one may yield null.
 */
package inventory

import ads.engine.InterstitialCrosspromoFactory
import ads.inventory.AdInventory
import analytics.Analytics
import android.content.Context
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.ixtenix.engine.billing.BillingBinding
import com.ixtenix.engine.inventory.InventoryBinding
import com.ixtenix.engine.loadingscreen.LoadingScreenBinding
import com.ixtenix.felis.core.config.Config
import dagger.internal.Factory
import javax.inject.Provider
import largescreen.LargeScreenService
import messaging.EngineMessenger
import networking.JsonSerializer
import performance.AppStateMetadataTracker

/**
 * Builds a new ad manager binding on each get(). The config, analytics and JSON serializer come from the app
 * graph's untyped factories; the dream bubble binding is handed on as its provider (it is made when first used).
 */
class InventoryBindingImplFactory(
    private val activityProvider: Provider<FragmentActivity>,
    private val adInventoryProvider: Provider<AdInventory>,
    private val bannerLayoutProvider: Provider<RelativeLayout>,
    private val configProvider: Provider<*>,
    private val engineMessengerProvider: Provider<EngineMessenger>,
    private val billingBindingProvider: Provider<BillingBinding>,
    private val analyticsProvider: Provider<*>,
    private val appStateMetadataTrackerProvider: Provider<AppStateMetadataTracker>,
    private val crosspromoFactoryProvider: Provider<InterstitialCrosspromoFactory>,
    private val contextProvider: Provider<Context>,
    private val selsaNixBindingProvider: Provider<InventoryBinding.SelsaNixBinding>,
    private val ixbeVanBindingProvider: Provider<InventoryBinding.IxbeVanBinding>,
    private val jsonParserProvider: Provider<*>,
    private val loadingScreenBindingProvider: Provider<LoadingScreenBinding>,
    private val largeScreenServiceProvider: Provider<out LargeScreenService?>,
) : Factory<InventoryBindingImpl> {
    /**
     * Config, analytics and the JSON serializer come from untyped providers, so a wrong type in
     * the graph fails here with ClassCastException rather than at compile time.
     * ixbeVanBindingProvider is passed without get(), leaving its resolution to the receiver.
     * largeScreenServiceProvider may return null, which is passed through unchanged, and nothing
     * is kept between calls.
     */
    override fun get(): InventoryBindingImpl = InventoryBindingImpl(
        activityProvider.get(),
        adInventoryProvider.get(),
        bannerLayoutProvider.get(),
        configProvider.get() as Config,
        engineMessengerProvider.get(),
        billingBindingProvider.get(),
        analyticsProvider.get() as Analytics,
        appStateMetadataTrackerProvider.get(),
        crosspromoFactoryProvider.get(),
        contextProvider.get(),
        selsaNixBindingProvider.get(),
        ixbeVanBindingProvider,
        jsonParserProvider.get() as JsonSerializer,
        loadingScreenBindingProvider.get(),
        largeScreenServiceProvider.get(),
    )
}
