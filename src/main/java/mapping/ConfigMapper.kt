package mapping

import app.di.singleton.splitToInts
import app.di.singleton.sumDurationMillis

/**
 * Maps config values onto the units the app uses; the functions below do the work.
 */
class ConfigMapper

/**
 * A refresh interval in seconds, in milliseconds; null stays null (see app.di.singleton.mapProvidersRefreshInterval).
 */
fun mapProvidersRefreshInterval(seconds: Int?): Long? = app.di.singleton.mapProvidersRefreshInterval(seconds)

/**
 * A play interval's "HH:mm" as its parts (see splitToInts).
 */
fun hourToMillis(hour: String): IntArray = splitToInts(hour)

/**
 * The moment of the local time given by parts on the day that starts at dateMillis (see sumDurationMillis).
 */
fun gameTimeToTimestamp(dateMillis: Long, parts: IntArray): Long = sumDurationMillis(dateMillis, parts)
