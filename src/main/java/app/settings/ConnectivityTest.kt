/*
 * Holds a list of URL strings in a data class with value equality.
 */
package app.settings

data class ConnectivityTest(
    val urls: List<String>
)
