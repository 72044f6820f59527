/*
 * Each call reads BillingComponent.instance and casts it to BillingComponentImpl, so that
 * component must already be set up.
 */
package billing2

import app.billing.PurchaseVerifier
import billing.core.di.BillingComponent
import billing.core.di.BillingComponentImpl
import javax.inject.Provider

/**
 * The receipt verifier of the billing component.
 */
object PurchaseVerifierHolder {
    fun getInstance(): Provider<PurchaseVerifier> = (BillingComponent.instance as BillingComponentImpl).billingUseCaseProvider
}
