/*
 * Codes run 0, 1, 2 in declaration order; an action is picked by its code.
 */
package app.settings

/**
 * What the ANR watchdog does on a detected hang, by the config's action code.
 */
enum class AnrWatchDogAction(val code: Int) {
    Log(0),
    Report(1),
    Crash(2),
}
