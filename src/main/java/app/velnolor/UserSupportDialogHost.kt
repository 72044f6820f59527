/*
 * Declares a host contract: show a user support dialog fragment and return the UserSupport
 * settings.
 */
package app.velnolor

import com.ixtenix.felis.usersupport.dialog.UserSupportDialogFragment
import app.usersupport.UserSupport

interface UserSupportDialogHost {
    fun show(dialog: UserSupportDialogFragment)
    fun getSettings(): UserSupport
}
