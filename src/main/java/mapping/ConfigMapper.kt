package mapping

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
 * "HH" or "HH:mm" as milliseconds after midnight, e.g. "08:30" is 30600000.
 */
fun hourToMillis(hour: String): Long {
    val parts = hour.trim().split(":")
    val minutes = parts.getOrNull(1)?.toLong() ?: 0L
    return TimeUnit.HOURS.toMillis(parts[0].toLong()) + TimeUnit.MINUTES.toMillis(minutes)
}

/**
 * The moment that lies offsetMs after the start of the given day.
 */
fun gameTimeToTimestamp(dateMillis: Long, offsetMs: Long): Long = dateMillis + offsetMs
