/*
 * A Dagger factory whose get() reads all six providers each time and builds a fresh
 * SelsaNixManager, so nothing is cached here.
 */
package promo

import ads.inventory.AdInventory
import androidx.fragment.app.FragmentActivity
import com.ixtenix.engine.EngineBinding
import com.ixtenix.engine.promo.SelsaNixManager
import com.ixtenix.felis.core.config.Config
import dagger.internal.Factory
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import messaging.EngineMessenger

/**
 * Builds a new cross-promo news manager on each get(); its work runs in a scope on the graph's dispatcher.
 */
class SelsaNixManagerFactory(
    private val activityProvider: Provider<FragmentActivity>,
    private val engineMessengerProvider: Provider<EngineMessenger>,
    private val engineBindingProvider: Provider<EngineBinding>,
    private val configProvider: Provider<*>,
    private val adInventoryProvider: Provider<AdInventory>,
    private val dispatcherProvider: Provider<*>,
) : Factory<SelsaNixManager> {
    /**
     * The config and dispatcher come from untyped providers and are cast here, so a mismatched
     * binding fails with ClassCastException at get(). The scope is new on each call and gets its
     * own Job, so one manager's work can be cancelled without touching another's.
     */
    override fun get(): SelsaNixManager = SelsaNixManager(
        activityProvider.get(),
        engineMessengerProvider.get(),
        engineBindingProvider.get(),
        configProvider.get() as Config,
        adInventoryProvider.get(),
        CoroutineScope(dispatcherProvider.get() as CoroutineDispatcher),
    )
}
