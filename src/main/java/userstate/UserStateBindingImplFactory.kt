/*
 * Factory that wraps the provided UserState in a new binding on each get().
 */
package userstate

import com.ixtenix.felis.userstate.UserState
import dagger.internal.Factory
import javax.inject.Provider
import userstate2.UserStateBindingImpl

/**
 * Builds a new user-state binding on each get().
 */
class UserStateBindingImplFactory(private val userStateProvider: Provider<UserState>) : Factory<UserStateBindingImpl> {
    /**
     * The provider is asked anew on every call.
     */
    override fun get(): UserStateBindingImpl = UserStateBindingImpl(userStateProvider.get())
}
