/*
 * Each kind supplies its own key, so two kinds must not share one.
 */
package auth

/** A kind of sign-in whose last time the startup flow keeps, under [prefsKey] in its preferences (in seconds). */
interface AuthenticationRecord {
    val prefsKey: String
}
