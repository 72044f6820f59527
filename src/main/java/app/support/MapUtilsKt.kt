/*
 * Converts each map value to a string and keeps the keys; null values become "null".
 */
package app.support

fun <T> Map<String, T>.toStringValues(): Map<String, String> = mapValues {
    "${it.value}"
}
