package timeunits

open class TimeConversions{

    companion object {
    /**
    * [java.util.concurrent.TimeUnit.convert] returns a 0 if the result of the conversion is < 1,
    * which is not the behavior that we want, so this function is used to convert
    * between units when converting [Double]s.
    */
        @JvmStatic
        fun convertDouble(value: Double, sourceUnit: TimeUnit2, targetUnit: TimeUnit2): Double {
            // This is the factor for one source unit, and it is 0 when the target is coarser.
            // Seconds to ms gives 1000, so 2.0 becomes 2000.0. Ms to seconds gives 0, so 1500.0 /
            // 1000 = 1.5.
            val result = targetUnit.timeUnit.convert(1, sourceUnit.timeUnit)
            return when {
                result > 0 -> value * result
                else -> value / sourceUnit.timeUnit.convert(1, targetUnit.timeUnit)
            }
        }

        /**
         * Truncates toward zero and saturates at the Long bounds, as TimeUnit.convert does.
         */
        @JvmStatic
        fun convertLong(value: Long, sourceUnit: TimeUnit2, targetUnit: TimeUnit2): Long = targetUnit.timeUnit.convert(value, sourceUnit.timeUnit)
        @JvmStatic
        fun convertLongAlternate(value: Long, sourceUnit: TimeUnit2, targetUnit: TimeUnit2): Long = targetUnit.timeUnit.convert(value, sourceUnit.timeUnit)

    }
}
