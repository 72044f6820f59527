/*
 * Produces the UserSupport for the host activity. It passes the activity, together with an
 * ActivityFactory wrapping it, to the shared UserSupportHolder and returns what listeners() yields
 * on the created object.
 */
package app.di.activity

import app.dispatch.HostActivity
import dagger.internal.Factory
import javax.inject.Provider
import share.ActivityFactory
import app.usersupport.UserSupport
import app.usersupport.UserSupportHolder

class ConsentFactory(private val activityProvider: Provider<HostActivity>) : Factory<UserSupport> {

    override fun get(): UserSupport {
        val hostActivity = activityProvider.get()
        return UserSupportHolder.instance
                .create(hostActivity, ActivityFactory(hostActivity, 1))
                .listeners()
    }
}
