/*
 * Splits colon-separated text into integers and converts an hours-and-minutes pair to
 * milliseconds, less the device time-zone offset.
 */
package app.di.singleton

import felis.services.ServiceLocator
import java.util.concurrent.TimeUnit

// The first part counts hours, the last part counts minutes.
internal fun sumDurationMillis(offsetMillis: Long, parts: IntArray): Long {
    val hours = parts.first().toLong()
    val minutes = parts.last().toLong()
    // Example: parts [2, 30] with both offsets zero give 30 × 60,000 + 2 × 3,600,000 = 9,000,000
    // ms.
    return TimeUnit.MINUTES.toMillis(1) * minutes + TimeUnit.HOURS.toMillis(1) * hours - ServiceLocator.environmentInfo.deviceInfo.timeZoneOffset + offsetMillis
}

internal fun splitToInts(s: String): IntArray = s.split(":").map(String::toInt).toIntArray()
