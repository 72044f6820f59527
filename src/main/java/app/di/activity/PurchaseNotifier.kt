/*
 * INSTANCE is the anti-addiction factory's holder instance, cast unchecked to a RemoteConfig
 * provider, so a wrong type shows up only where get's result is used.
 */
package app.di.activity

import app.compliance.userdata.RemoteConfig
import javax.inject.Provider

/**
 * The activity graph's name for the provider of the anti-addiction rules it hands the billing binding:
 * [ProvideAnalyticsFactory] (FelisAntiAddiction).
 */
object PurchaseNotifier {
    object InstanceHolder {
        @Suppress("UNCHECKED_CAST")
        @JvmField val INSTANCE = ProvideAnalyticsFactory.Holder.instance as Provider<RemoteConfig>
    }
}
