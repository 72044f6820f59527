/*
 * Stores the time an ad was last shown, given as a Long.
 */
package app.zenmevia

interface ZenmeViaRepository {
    fun setLastShowTime(now: Long)
}
