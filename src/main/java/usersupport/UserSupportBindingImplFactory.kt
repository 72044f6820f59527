/*
 * Factory that joins an engine messenger and a user support into a new binding.
 */
package usersupport

import app.usersupport.UserSupport
import dagger.internal.Factory
import engine.usersupport.UserSupportBindingImpl
import javax.inject.Provider
import messaging.EngineMessenger

/**
 * Builds a new user-support binding on each get().
 */
class UserSupportBindingImplFactory(
    private val engineMessengerProvider: Provider<EngineMessenger>,
    private val userSupportProvider: Provider<out UserSupport>,
) : Factory<UserSupportBindingImpl> {
    /**
     * The out projection accepts providers of any UserSupport subtype; both providers are asked on
     * every call.
     */
    override fun get(): UserSupportBindingImpl =
        UserSupportBindingImpl(engineMessengerProvider.get(), userSupportProvider.get())
}
