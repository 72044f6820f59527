/*
 * Wires up the LorneTia flow for a host activity from the AppServices singleton, plus a lifecycle
 * helper and a navigation object built for that activity. It first builds an
 * ExternalPermissionsRequestImpl around a permissions repository whose component sits behind a
 * memoizing provider. It then hands that request, along with compliance, splash ad loading data,
 * device registration, environment info, analytics and preferences, to LorneTiaImpl. Only the
 * static create path works, because get() has no activity and throws.
 */
package app.di.activity

import ads.inventory.AdInventoryHolder
import app.compliance.userdata.FelisAntiAddiction
import app.dispatch.HostActivity
import app.services2.AppServices
import app.services2.FelisComponent
import com.ixtenix.felis.authentication.AuthenticationProxy
import com.ixtenix.felis.billing.api.BillingDelegate
import app.support.AppStoreRegion
import dagger.internal.DoubleCheck
import dagger.internal.Factory
import lifecycle.LifecycleOwnerHelper
import navigation.NavigationFactory
import app.permissions.external.ExternalPermissionsRepository
import app.permissions.external.ExternalPermissionsRequestImpl
import app.permissions.external.PermissionExplanationFactory
import lornetia.SplashAdLoaderData
import lornetia.LorneTia
import app.lornetia.LorneTiaImpl
import startup.ComponentWrapper
import startup.PreferencesAccess

class SettingsScreenFactory : Factory<LorneTia> {

    // Instances are built through create(activity)
    override fun get(): LorneTia {
        throw NullPointerException()
    }

    companion object {
        @JvmStatic
        fun create(activity: HostActivity): LorneTia {
            // appServices and servicesComponent are the same object; both names are used below,
            // together with the FelisComponent cast of it.
            val appServices = AppServices.getInstance()
            val servicesComponent = appServices
            val lifecycleHelper = LifecycleOwnerHelper.create(activity)
            val navigation = NavigationFactory.create(activity)
            val componentWrapper = (ComponentWrapper(appServices))
            val compliance =
                servicesComponent.getCompliance()
            val analyticsService =
                servicesComponent.getAnalytics()
            val mainDispatcher =
                servicesComponent.getMainDispatcher()
            // DoubleCheck makes the repository's component lazy: the wrapper's get() runs on first
            // use only, and later calls return the cached instance.
            val lazyComponent = DoubleCheck.provider(componentWrapper)
            // The cast throws ClassCastException unless the AppServices instance also implements
            // FelisComponent; its context feeds the permission explanations, the preferences and
            // both store-region checks.
            val felisComponent = appServices as FelisComponent
            // The permissions request is built first because it is a LorneTiaImpl constructor
            // argument; it takes the analytics read above, while LorneTiaImpl receives the result
            // of a second getAnalytics call.
            val externalPermissionsRequest = ExternalPermissionsRequestImpl(
                activity,
                lifecycleHelper,
                navigation,
                analyticsService,
                ExternalPermissionsRepository(
                    mainDispatcher, lazyComponent
                ),
                PermissionExplanationFactory(
                    (felisComponent.context)
                )
            )

            // The argument order must match the LorneTiaImpl constructor. The store-region
            // check is evaluated twice, once for the splash ad data and once for the flow itself.
            return LorneTiaImpl(
                activity,
                lifecycleHelper,
                compliance,
                externalPermissionsRequest,
                FelisAntiAddiction,
                SplashAdLoaderData(
                    activity,
                    AdInventoryHolder.inventoryFor(activity).splashAd,
                    BillingDelegate,
                    servicesComponent.getConfig(),
                    servicesComponent.getSession(),
                    felisComponent.unconfinedDispatcher.get(),
                    AppStoreRegion.isChinaStore(felisComponent.context)
                ),
                AuthenticationProxy,
                felisComponent.deviceRegistrationServiceProvider.get(),
                AppStoreRegion.isChinaStore(felisComponent.context),
                servicesComponent.getEnvironmentInfo(),
                servicesComponent.getAnalytics(),
                PreferencesAccess.getPreferences(
                    (felisComponent.context)
                )
            )
        }
    }
}
