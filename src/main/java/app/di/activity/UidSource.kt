/*
 * INSTANCE reuses the billing factory's holder instance, cast unchecked, so a wrong type fails
 * only where the Billing is used.
 */
package app.di.activity

import com.ixtenix.felis.billing.api.Billing
import javax.inject.Provider

/**
 * The activity graph's name for the provider of the Billing it hands the billing binding:
 * [ProvideBillingApiFactory] (BillingDelegate).
 */
object UidSource {
    object InstanceHolder {
        @Suppress("UNCHECKED_CAST")
        @JvmField val INSTANCE = ProvideBillingApiFactory.Holder.instance as Provider<Billing>
    }
}
