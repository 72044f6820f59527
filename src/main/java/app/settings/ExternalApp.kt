/*
 * Wraps one package name string in a data class for value equality.
 */
package app.settings

data class ExternalApp(
    val packageName: String
)
