package billing.google

import analytics.Analytics
import dagger.internal.Factory
import javax.inject.Provider

class PurchaseUpdateHandlerFactory(private val analyticsProvider: Provider<Analytics>) : Factory<PurchaseUpdateHandler> {
    override fun get(): PurchaseUpdateHandler = PurchaseUpdateHandler(analyticsProvider.get())
}
