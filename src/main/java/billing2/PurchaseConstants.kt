/*
 * Holds a default purchase state of zero as a compile-time constant.
 */
package billing2

interface PurchaseConstants {

    companion object {

        const val defaultState = 0
    }
}
