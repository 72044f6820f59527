/*
 * Both calls go straight to the host given at construction; nothing is kept here, so each
 * listeners call asks the host again.
 */
package app.usersupport.component

import app.usersupport.UserSupport
import app.velnolor.UserSupportDialogHost
import com.ixtenix.felis.usersupport.dialog.UserSupportDialogFragment

/**
 * The activity's user-support component as the activity graph uses it: [listeners] is the activity's UserSupport;
 * [inject] hands the support dialog the config and repository it reads.
 */
class UserSupportComponent(private val host: UserSupportDialogHost) {
    fun listeners(): UserSupport = host.getSettings()

    fun inject(dialog: UserSupportDialogFragment) = host.show(dialog)
}
