/*
 * Holds four per-thread DecimalFormat slots, each a ThreadLocal that starts empty.
 */
package timeunits

import java.text.DecimalFormat

internal object DecimalFormatCache {
    private val DECIMAL_FORMATS = Array(4) { _ -> ThreadLocal<DecimalFormat>() }
}
