/*
 * Only createUserState needs implementing; the default userState() just forwards to it.
 */
package userstate

import com.ixtenix.felis.userstate.UserState

/** Builds the activity's UserState. */
interface UserStateComponent {
    fun createUserState(): UserState

    /** createUserState under the name the activity graph's UserStateFactory calls. */
    fun userState(): UserState = createUserState()
}
