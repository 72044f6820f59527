package app.billing.felis

import app.permissions3.PermissionsComponent
import app.services.AppNavigator
import app.services.ServiceLocator
import app.services2.AppServices
import com.ixtenix.felis.ads.banner.AdjustableBanner
import com.ixtenix.felis.ads.mrec.MediumRectangle
import java.util.ServiceLoader
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.databind.ObjectMapper

/**
 * Holds lazily invoked factory lambdas, so each dependency is fetched only when a lambda runs, not
 * when the object is initialised.
 */
internal object ServiceFactory {
    /**
     * Creates a new [ObjectMapper] whose [ObjectMapper.c] is wrapped with the NON_NULL inclusion.
     */
    val DEFAULT_PAYLOAD_FACTORY = {
        ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL)
    }

    /**
     * Provides the backup dependency from [AppServices].
     */
    val BACKUP_FACTORY = { AppServices.instance().backup() }

    /**
     * Provides the default callback of [MediumRectangle].
     */
    val MEDIUM_RECTANGLE_FACTORY = { MediumRectangle.defaultLoadSecondCallback() }

    /**
     * Provides the default onLoad callback of [AdjustableBanner].
     */
    val ADJUSTABLE_BANNER_FACTORY = { AdjustableBanner.defaultOnLoad() }

    /**
     * Loads the single [AppNavigator] implementation through [ServiceLoader],
     * or null if none is available.
     */
    val SERVICE_LOADER_FACTORY = {
        val context = checkNotNull(ServiceLocator.context)
        val iterator = ServiceLoader.load(AppNavigator::class.java, AppNavigator::class.java.classLoader).iterator()
        val services = ArrayList<AppNavigator>()
        while (iterator.hasNext()) {
            // Every implementation found is loaded with the context before the count is checked,
            // so a duplicate still has load called on it before the check throws.
            val service = iterator.next()
            service.load(context)
            services.add(service)
        }
        check(services.size <= 1) {
            "Multiple implementations available when expecting only one for: '${AppNavigator::class.java.name}'"
        }
        services.firstOrNull()
    }

    /**
     * Creates a [PermissionsComponent] for the [AppServices] instance.
     */
    val BILLING_FACTORY = {
        PermissionsComponent(AppServices.instance(), null)
    }
}
