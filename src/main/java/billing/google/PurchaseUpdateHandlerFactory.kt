/*
 * Each get builds a new PurchaseUpdateHandler with whatever Analytics the provider returns at that
 * moment.
 */
package billing.google

import analytics.Analytics
import javax.inject.Provider

class PurchaseUpdateHandlerFactory(private val analyticsProvider: Provider<Analytics>) : Provider<PurchaseUpdateHandler> {
    override fun get(): PurchaseUpdateHandler = PurchaseUpdateHandler(analyticsProvider.get())
}
