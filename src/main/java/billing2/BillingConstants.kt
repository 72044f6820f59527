/*
 * Holds a default code of zero as a compile-time constant.
 */
package billing2

interface BillingConstants {
    companion object {
        const val defaultCode = 0
    }
}
