/*
 * Holds the limit as a compile-time constant that is inlined at each use.
 */
package app.constants

object AuthenticationConstants {
    /**
     * The most Authentication implementations the lookup accepts (ServiceProviders).
     */
    const val AUTHENTICATION_LIMIT: Int = 1
}
