/*
 * Builds the UserState for the host activity. It creates an entry through the shared
 * UserStateHolder, using an ActivityServiceFactory wrapping the activity, and returns its
 * userState().
 */
package app.di.activity

import largescreen.ActivityServiceFactory
import app.dispatch.HostActivity
import com.ixtenix.felis.userstate.UserState
import dagger.internal.Factory
import javax.inject.Provider
import userstatecomponent.UserStateHolder

class UserStateFactory(private val activityProvider: Provider<HostActivity>) : Factory<UserState> {

    override fun get(): UserState {
        val hostActivity = activityProvider.get()
        return UserStateHolder.instance.create(hostActivity, ActivityServiceFactory(hostActivity, 1)).userState()
    }
}
