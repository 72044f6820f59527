/*
 * Assembles a new FelisAuthenticationBinding on every get() call, reading the host activity,
 * engine messenger and authentication from their providers at that moment and deriving a lifecycle
 * helper from the same activity.
 */
package app.di.activity

import app.dispatch.HostActivity
import authentication.FelisAuthenticationBinding
import com.ixtenix.felis.authentication.Authentication
import dagger.internal.Factory
import lifecycle.LifecycleOwnerHelper
import messaging.EngineMessenger
import javax.inject.Provider

class AuthenticatedSessionFactory(
    private val activityProvider: Provider<HostActivity>,
    private val engineMessengerProvider: Provider<EngineMessenger>,
    private val authenticationProvider: Provider<Authentication>
) : Factory<FelisAuthenticationBinding> {
    override fun get(): FelisAuthenticationBinding {
        // The activity is read once, so the binding and its LifecycleOwnerHelper are built from
        // one instance rather than from two separate provider calls.
        val activity = activityProvider.get()
        val engineMessenger = engineMessengerProvider.get()
        val authentication = authenticationProvider.get()
        return FelisAuthenticationBinding(
            activity,
            LifecycleOwnerHelper.create(activity),
            engineMessenger,
            authentication
        )
    }
}
