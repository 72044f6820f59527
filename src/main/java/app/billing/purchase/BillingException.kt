/*
 * Sealed: direct subclasses are declared in this package and module, while Unreported stays open
 * for subtypes.
 */
package app.billing.purchase

/**
 * Billing failures; Unreported ones are already accounted for and are not sent to analytics again.
 */
sealed class BillingException(message: String?) : Exception(message) {
    open class Unreported(message: String?) : BillingException(message)
}
