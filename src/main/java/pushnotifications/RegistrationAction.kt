/*
 * Only two values, ENABLE with ordinal 0 and DISABLE with ordinal 1.
 */
package pushnotifications

/** What a push registration request asks of the backend. */
enum class RegistrationAction {
    ENABLE,
    DISABLE,
}
