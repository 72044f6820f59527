/*
 * Supplies values on demand by index: fresh view IDs, or the single registered implementation of a
 * service interface found through java.util.ServiceLoader. Indices 2 and 6 call load(Unit) on each
 * implementation before checking the count, while the single helper only instantiates them. The
 * companion holds one shared provider per index, and getService runs the RemoteConfig lookup
 * through one of them.
 */
package app.runtime

import android.view.View
import app.callbacks.Loader
import app.compliance.userdata.FelisAntiAddiction
import app.compliance.userdata.RemoteConfig
import app.constants.IntConstants
import com.ixtenix.felis.ads.FullScreenAds
import com.ixtenix.felis.ads.banner.Banner
import com.ixtenix.felis.ads.mrec.MediumRectangle
import com.ixtenix.felis.pushnotifications.PushNotifications
import com.ixtenix.felis.pushnotifications.PushNotificationsProxy
import java.util.ServiceLoader
import providers.PushNotificationsProviders

/**
 * Provider chosen by [index]. The service lookups load every registered implementation
 * and accept at most one of them.
 */
class ComponentFactory(val index: Int) : Function0<Any?> {
    override operator fun invoke(): Any? = when (index) {
        // Indices 0 and 1 both call View.generateViewId, so every call returns a different ID,
        // even across the two providers.
        0 -> View.generateViewId()
        1 -> View.generateViewId()
        2 -> {
            val loader = FelisAntiAddiction
            val constant = IntConstants.COMPLIANCE_NONZERO_LIMIT
            val unit = Unit
            // Every registered implementation is created and must be a Loader, or the cast below
            // throws. Each one gets load(Unit), even when the count check then rejects the set.
            val iterator = ServiceLoader.load(RemoteConfig::class.java, RemoteConfig::class.java.classLoader).iterator()
            val result = mutableListOf<Loader<Unit>>()
            while (iterator.hasNext()) {
                val loaded = iterator.next() as Loader<Unit>
                loaded.load(unit)
                result += loaded
            }
            // With zero implementations the result is null. With two or more, this throws
            // IllegalStateException after all of them have been loaded.
            check(result.size <= 1) { "Multiple implementations available when expecting only one for: '${RemoteConfig::class.java.name}'" }
            result.firstOrNull() as RemoteConfig?
        }
        3 -> single(FullScreenAds::class.java)
        4 -> single(Banner::class.java)
        5 -> single(MediumRectangle::class.java)
        else -> {
            val loader = PushNotificationsProxy
            val unit = Unit
            // This follows the same pattern, over the PushNotificationsProviders iterator.
            val iterator = PushNotificationsProviders.iterator()
            val result = mutableListOf<Loader<Unit>>()
            while (iterator.hasNext()) {
                val loaded = iterator.next() as Loader<Unit>
                loaded.load(unit)
                result += loaded
            }
            check(result.size <= 1) { "Multiple implementations available when expecting only one for: '${PushNotifications::class.java.name}'" }
            result.firstOrNull() as PushNotifications?
        }
    }

    /** The one registered implementation of [type], or null; two or more throw, as in the lookups above. */
    private fun <T> single(type: Class<T>): T? {
        // toList instantiates every provider before the count check, so a setup with two providers
        // fails only after both are built.
        val found = ServiceLoader.load(type, type.classLoader).toList()
        check(found.size <= 1) { "Multiple implementations available when expecting only one for: '${type.name}'" }
        return found.firstOrNull()
    }

    /**
     * Nothing caches the results: each invoke of these instances reruns the lookup, the load calls
     * and the check.
     */
    companion object {
        @JvmField
        val firstViewIdProvider = ComponentFactory(0)

        @JvmField
        val secondViewIdProvider = ComponentFactory(1)

        @JvmField
        val remoteConfigProvider = ComponentFactory(2)

        @JvmField
        val fullScreenAdsProvider = ComponentFactory(3)

        @JvmField
        val bannerProvider = ComponentFactory(4)

        @JvmField
        val mediumRectangleProvider = ComponentFactory(5)

        @JvmField
        val pushNotificationsProvider = ComponentFactory(6)

        /** The anti-addiction service, or null when no module is registered. */
        fun getService(): RemoteConfig? = remoteConfigProvider() as RemoteConfig?
    }
}
