/*
 * Holds an anti-addiction user id and an age group that can be reassigned.
 */
package app.settings

data class AntiAddictionUser(
    val gapiPlayerId: String,
    var ageGroup: String
)
