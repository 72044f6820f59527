/*
 * Holds ad event timestamps and gives the pause length for any nonzero stamp taken before the
 * pause.
 */
package ads.inventory

class AdTimings {
    var loadedTime: Long = 0L
    var dismissedTime: Long = 0L
    var failedTime: Long = 0L
    var pausedTime: Long = 0L

    fun computeElapsed(timeVar: Long, now: Long): Long {
        return if (timeVar in 1..<pausedTime) {
            now - pausedTime
        } else {
            0
        }
    }
}
