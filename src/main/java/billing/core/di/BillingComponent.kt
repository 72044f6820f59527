package billing.core.di

import app.billing.purchase.LoadProductsTask
import app.billing.purchase.PurchaseProcessor

/**
 * instance is lateinit, so reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
abstract class BillingComponent {
    abstract val paidUserRepository: LoadProductsTask
    abstract val billingStorage: PurchaseProcessor

    companion object {
        lateinit var instance: BillingComponent
    }
}
