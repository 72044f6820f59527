/*
 * Wraps Kotlin's roundToInt, where ties go up: -2.5 gives -2, and NaN throws.
 */
package app.math

import kotlin.math.roundToInt

/**
 * Rounds half up to the nearest whole number, e.g. a battery level of 49.5 % gives 50.
 */
object RoundingUtils {
    fun roundToInt(value: Float): Int = value.roundToInt()
}
