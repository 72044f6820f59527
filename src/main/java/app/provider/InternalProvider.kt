/*
 * Returns the ServiceDiscovery from its Provider unchanged, binding it as this factory's result.
 */
package app.provider

import app.servicediscovery.ServiceDiscovery
import dagger.internal.Factory
import java.util.Objects
import javax.inject.Provider

class InternalProvider(
    private val internalProvider: Provider<ServiceDiscovery>
) : Factory<ServiceDiscovery> {

    override fun get(): ServiceDiscovery {
        // requireNonNull throws NullPointerException with this message when the provided instance
        // is null.
        return Objects.requireNonNull(
            provideInternalServiceDiscovery(internalProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method"
        )
    }

    fun provideInternalServiceDiscovery(internal: ServiceDiscovery): ServiceDiscovery {
        return internal
    }
}
