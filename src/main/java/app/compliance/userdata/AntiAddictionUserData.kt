/*
 * Holds a player's id and user group, as returned by getUserData.
 */
package app.compliance.userdata

data class AntiAddictionUserData(
    val playerId: String,
    val userGroup: String
)
