/*
 * Declares an internal class whose only member is an empty companion object.
 */
package app.context

internal class AppConfig {
    companion object
}
