/*
 * Pairs the host activity with the provided EngineBinding in a new EngineBindingImpl on each
 * get(), so every call yields a distinct wrapper around whatever EngineBinding the provider
 * supplies.
 */
package app.di.activity

import app.dispatch.HostActivity
import com.ixtenix.engine.EngineBinding
import enginebinding.EngineBindingImpl
import dagger.internal.Factory
import javax.inject.Provider

class EngineBoundFactory(
    private val activityProvider: Provider<HostActivity>,
    private val engineBindingProvider: Provider<EngineBinding>
) : Factory<EngineBindingImpl> {
    override fun get(): EngineBindingImpl {
        return EngineBindingImpl(activityProvider.get(), engineBindingProvider.get())
    }
}
