/*
 * Extends TimeConversions with an extension function that maps each TimeUnit2 to a short
 * abbreviation, for example MILLISECONDS to "ms"; any other value throws IllegalStateException
 * through error.
 */
package timeunits

open class TimeUnitNames : TimeConversions{
    constructor():super()

    companion object {
        @JvmStatic
        fun TimeUnit2.getAbbreviation(): String {
            return when (this) {
                TimeUnit2.NANOSECONDS -> "ns"
                TimeUnit2.MICROSECONDS -> "us"
                TimeUnit2.MILLISECONDS -> "ms"
                TimeUnit2.SECONDS -> "s"
                TimeUnit2.MINUTES -> "m"
                TimeUnit2.HOURS -> "h"
                TimeUnit2.DAYS -> "d"
                else -> error("Unknown unit: $this")
            }
        }
    }
}
