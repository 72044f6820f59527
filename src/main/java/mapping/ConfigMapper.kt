package mapping

import app.di.singleton.splitToInts
import app.di.singleton.sumDurationMillis
import java.util.concurrent.TimeUnit

/**
 * Maps config values onto the units the app uses; the functions below do the work.
 */
class ConfigMapper

/**
 * A refresh interval in seconds, in milliseconds; null stays null.
 */
fun mapProvidersRefreshInterval(seconds: Int?): Long? = seconds?.let { TimeUnit.SECONDS.toMillis(it.toLong()) }

/**
 * A play interval's "HH:mm" as its parts (see splitToInts).
 */
fun hourToMillis(hour: String): IntArray = splitToInts(hour)

/**
 * The moment of the local time given by parts on the day that starts at dateMillis (see sumDurationMillis).
 */
fun gameTimeToTimestamp(dateMillis: Long, parts: IntArray): Long = sumDurationMillis(dateMillis, parts)
