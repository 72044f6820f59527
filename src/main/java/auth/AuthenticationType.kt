/*
 * Carries no data; callers branch on the entry itself.
 */
package auth

/** How a sign-in came about: asked for by the player, or at the start of the app. */
enum class AuthenticationType {
    MANUAL,
    INIT,
}
