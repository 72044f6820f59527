/*
 * Forwards clearUserData to the wrapped UserState after logging the call under the name of that
 * state's log marker.
 */
package userstate2

import com.ixtenix.engine.userstate.UserStateBinding
import com.ixtenix.felis.userstate.UserState
import logging.AppLogger

class UserStateBindingImpl(val userState: UserState) : UserStateBinding {
    override fun clearUserData() {
        val name = userState.logMarker().name
        AppLogger.log(name, "clearUserData BindingCall")
        userState.clearUserData()
    }
}
