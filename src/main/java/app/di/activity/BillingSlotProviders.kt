package app.di.activity

import app.compliance.userdata.RemoteConfig
import com.ixtenix.felis.billing.api.Billing
import dagger.internal.Factory

/** The billing binding's store slot: the billing API's provider (ProvideBillingApiFactory), as the graph reads it. */
object UidSource {
  object InstanceHolder {
    @JvmField val INSTANCE: Factory<Billing> = ProvideBillingApiFactory.Holder.instance
  }
}

/** The billing binding's purchase-limit slot: the anti-addiction provider (ProvideAnalyticsFactory), as the graph reads it. */
object PurchaseNotifier {
  object InstanceHolder {
    @JvmField val INSTANCE: Factory<RemoteConfig> = ProvideAnalyticsFactory.Holder.instance
  }
}
