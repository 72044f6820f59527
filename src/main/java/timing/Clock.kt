/*
 * Epoch milliseconds from the system clock, which moves if the device time changes.
 */
package timing

/** The wall clock the analytics events stamp themselves with. */
object Clock {
    fun now(): Long = System.currentTimeMillis()
}
