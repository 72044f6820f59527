package com.ixtenix.felis.userstate

import org.slf4j.Marker

/** The player's data held by the app and the backend; the game can have it deleted. */
interface UserState {
    /** Deletes the player's data at the backend, then the app's own data. */
    fun clearUserData()

    /**
     * Returns the slf4j marker that tags this component's log statements, so they can be filtered.
     */
    fun logMarker(): Marker
}
