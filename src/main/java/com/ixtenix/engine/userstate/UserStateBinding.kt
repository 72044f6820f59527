/*
 * A single call, which MainActivity exposes as the overridden userStateBinding.
 */
package com.ixtenix.engine.userstate

/** The game's call to delete the user's data. */
interface UserStateBinding {
    fun clearUserData()
}
