/*
 * Declares the billing objects as abstract properties that a concrete subclass supplies, and
 * exposes one process-wide instance through the companion.
 */
package billing.core.di

import analytics.Analytics
import app.appstate.ApplicationState
import app.billing.ProductRepository
import app.billing.PurchaseRepository
import app.billing.purchase.BillingConnection
import app.billing.purchase.BillingPreferences
import app.billing.purchase.LoadProductsTask
import app.billing.purchase.PaidUserRestore
import app.billing.purchase.PreferencesStore
import app.billing.purchase.PurchaseCoordinator
import app.billing.purchase.PurchaseNotifier
import app.billing.purchase.PurchaseProcessor
import com.ixtenix.felis.billing.core.repository.HistoryRepository
import kotlinx.coroutines.CoroutineScope

abstract class BillingComponent {
    abstract val paidUserRepository: LoadProductsTask
    abstract val billingStorage: PurchaseProcessor
    abstract val applicationState: ApplicationState
    abstract val scope: CoroutineScope
    abstract val serviceConnection: PurchaseCoordinator
    abstract val analytics: Analytics
    abstract val productRepository: ProductRepository
    abstract val purchaseRepository: PurchaseRepository
    abstract val historyRepository: HistoryRepository
    abstract val purchaseNotifier: PurchaseNotifier
    abstract val paidUser: BillingConnection
    abstract val restoreHelper: PaidUserRestore
    abstract val preferences: BillingPreferences
    abstract val purchaseGuard: PreferencesStore

    companion object {
        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException. A later
         * assignment replaces the earlier instance for every caller.
         */
        lateinit var instance: BillingComponent

        /**
         * Checks the lateinit state through the property reference, so callers can test before
         * reading without triggering the exception.
         */
        fun isInitialized() = ::instance.isInitialized
    }
}
