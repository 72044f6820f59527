/*
 * Based on wall-clock time; a gap exactly equal to the duration counts as elapsed.
 */
package app.compliance3

/** Tells whether a duration has passed since a stored time. */
class TimeLimitHelper {
    fun hasTimeElapsed(lastTimeMillis: Long, durationMillis: Long): Boolean =
        System.currentTimeMillis() - lastTimeMillis >= durationMillis
}
