package userstate

import com.ixtenix.felis.userstate.UserState

/** Builds the activity's UserState. */
interface UserStateComponent {
    fun createUserState(): UserState
}
