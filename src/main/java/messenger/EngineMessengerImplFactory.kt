/*
 * A Dagger factory that reads every provider on each get() and passes the values to a new
 * EngineMessengerImpl, so the factory itself caches nothing.
 */
package messenger

import androidx.lifecycle.LifecycleOwner
import com.ixtenix.engine.EngineBinding
import com.ixtenix.felis.core.config.Config
import dagger.internal.Factory
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import messaging.EngineMessengerImpl

/**
 * Builds a new messenger on each get(); the activity component caches one.
 */
class EngineMessengerImplFactory(
    private val engineBindingProvider: Provider<EngineBinding>,
    private val configProvider: Provider<*>,
    private val lifecycleOwnerProvider: Provider<LifecycleOwner>,
    private val scopeProvider: Provider<*>,
) : Factory<EngineMessengerImpl> {
    /**
     * The config and scope providers are untyped, so their values are cast here; a binding of any
     * other type fails with ClassCastException when get() runs.
     */
    override fun get(): EngineMessengerImpl = EngineMessengerImpl(
        engineBindingProvider.get(),
        configProvider.get() as Config,
        lifecycleOwnerProvider.get(),
        scopeProvider.get() as CoroutineScope,
    )
}
