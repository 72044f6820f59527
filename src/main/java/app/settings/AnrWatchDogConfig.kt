/*
 * Holds ANR watchdog settings: threshold, action and optional memory trim level filters.
 */
package app.settings

data class AnrWatchDogConfig(
    val threshold: Long,
    val action: AnrWatchDogAction,
    val memoryTrimLevelFilters: List<Int>?
)
