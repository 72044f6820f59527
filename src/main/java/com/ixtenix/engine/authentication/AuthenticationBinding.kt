/*
 * Reads the signed-in player's id and display name, says whether sign-in and sign-out can be
 * offered, and starts either.
 */
package com.ixtenix.engine.authentication

/** The game's calls for the player's sign-in state. */
interface AuthenticationBinding {
    fun getPlayerId(): String?
    fun getPlayerDisplayName(): String?
    fun isAvailable(): Boolean
    fun isSignOutSupported(): Boolean
    fun isSignedIn(): Boolean
    fun signIn()
    fun signOut()
}
