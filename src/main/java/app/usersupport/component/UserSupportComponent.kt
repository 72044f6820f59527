package app.usersupport.component

import app.usersupport.UserSupport
import app.velnolor.UserSupportDialogHost

/** The activity's user-support component as the activity graph uses it: [listeners] is the activity's UserSupport. */
class UserSupportComponent(private val host: UserSupportDialogHost) {
    fun listeners(): UserSupport = host.getSettings()
}
