/*
 * Supplies values by kind: a named logger, the app's background scope, a main-thread Handler, and
 * the single registered implementation of several service interfaces found through
 * java.util.ServiceLoader. Authentication and ApplicationService implementations get load(context)
 * before the count check, while the helper only instantiates the others. The companion holds one
 * shared instance per kind, and LoggerHolder reads its logger through one of them.
 */
package app.runtime

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.callbacks.Loader
import app.constants.AuthenticationConstants
import app.services.ApplicationService
import felis.services.ServiceLocator
import app.services2.AppServices
import app.services2.FelisComponent
import com.ixtenix.felis.ads.FullScreenAds
import com.ixtenix.felis.ads.mrec.MediumRectangle
import com.ixtenix.felis.ads.nat.NativeAd
import com.ixtenix.felis.authentication.Authentication
import com.ixtenix.felis.authentication.AuthenticationProxy
import defaults.Defaults
import java.util.ServiceLoader
import org.slf4j.LoggerFactory

/**
 * Provider chosen by [kind]. The service lookups load every registered implementation
 * and accept at most one of them.
 */
class ServiceProviders(val kind: Int) : Function0<Any?> {
    override operator fun invoke(): Any? = when (kind) {
        // LoggerHolder wraps this provider in lazy, so through that path the logger is fetched
        // only once.
        0 -> LoggerFactory.getLogger("compliance")
        // Reads the scope from AppServices.instance on every call rather than holding on to it.
        1 -> AppServices.instance.backgroundScope
        2 -> single(FullScreenAds::class.java)
        3 -> single(MediumRectangle::class.java)
        4 -> single(NativeAd::class.java)
        5 -> {
            val authProvider = AuthenticationProxy
            // The cast requires AppServices.instance to be a FelisComponent, or ClassCastException
            // is thrown before any lookup.
            val mContext = (AppServices.instance as FelisComponent).context
            val constant = AuthenticationConstants.AUTHENTICATION_LIMIT
            val iterator = ServiceLoader.load(Authentication::class.java, Authentication::class.java.classLoader).iterator()
            val result = mutableListOf<Loader<Context>>()
            while (iterator.hasNext()) {
                val loaded = iterator.next() as Loader<Context>
                // Each implementation must be a Loader of Context, and it receives the component's
                // context before the count is checked.
                loaded.load(mContext)
                result += loaded
            }
            check(result.size <= 1) { "Multiple implementations available when expecting only one for: '${Authentication::class.java.name}'" }
            result.firstOrNull() as Authentication?
        }
        // Each call builds a new Handler bound to the main looper.
        6 -> Handler(Looper.getMainLooper())
        7 -> {
            // A null application context fails here with IllegalStateException, before any
            // implementation is loaded.
            val ctx = checkNotNull(ServiceLocator.applicationContext)
            val iterator = ServiceLoader.load(ApplicationService::class.java, ApplicationService::class.java.classLoader).iterator()
            val result = mutableListOf<Loader<Context>>()
            while (iterator.hasNext()) {
                val loaded = iterator.next() as Loader<Context>
                loaded.load(ctx)
                result += loaded
            }
            check(result.size <= 1) { "Multiple implementations available when expecting only one for: '${ApplicationService::class.java.name}'" }
            result.firstOrNull() as ApplicationService?
        }
        else -> {
            // Referencing Defaults initializes that object on first use, and the provider itself
            // returns Unit.
            val defaults = Defaults
            Unit
        }
    }

    /** The one registered implementation of [type], or null; two or more throw, as in the lookups above. */
    private fun <T> single(type: Class<T>): T? {
        val found = ServiceLoader.load(type, type.classLoader).toList()
        check(found.size <= 1) { "Multiple implementations available when expecting only one for: '${type.name}'" }
        return found.firstOrNull()
    }

    companion object {
        /**
         * No result is cached: each invoke reruns its lookup, and kinds 5 and 7 call load again.
         */
        @JvmField
        val loggerProvider = ServiceProviders(0)

        @JvmField
        val backgroundScopeProvider = ServiceProviders(1)

        @JvmField
        val fullScreenAdsProvider = ServiceProviders(2)

        @JvmField
        val mediumRectangleProvider = ServiceProviders(3)

        @JvmField
        val nativeAdProvider = ServiceProviders(4)

        @JvmField
        val authenticationProvider = ServiceProviders(5)

        @JvmField
        val mainHandlerProvider = ServiceProviders(6)

        /** The main-thread Handler, under the name app.services.ServiceLocator reads it by. */
        @JvmField
        val pushProvider = mainHandlerProvider

        @JvmField
        val applicationServiceProvider = ServiceProviders(7)

        @JvmField
        val defaultsProvider = ServiceProviders(8)
    }
}
