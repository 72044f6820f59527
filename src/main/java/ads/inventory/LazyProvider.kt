/*
 * Builds an object on demand, choosing by index: 0 yields a new AdComponent for the activity, with
 * each entry of its ads set set up against it, and any other index yields an
 * AuthenticationController, or null when no authentication plugin is found.
 */
package ads.inventory

import android.content.Context
import app.callbacks.Loader
import app.services2.AppServices
import app.dispatch.HostActivity
import app.injection.AdComponent
import auth.AuthenticationController
import auth.AuthenticationPlugin
import com.ixtenix.felis.authentication.AuthenticationProxy
import java.util.ServiceLoader

internal class LazyProvider(
    private val activity: HostActivity,
    private val index: Int
) : () -> Any? {

    override fun invoke(): Any? {
        return when (index) {
            0 -> {
                AdComponent(
                    AppServices.instance,
                    activity,
                    activity.lifecycle,
                    null
                ).apply {
                    // Each full-screen ad is set up with the new component before it is returned.
                    adsSetProvider.get().forEach { ads ->
                        ads.setUp(this)
                    }
                }
            }
            else -> getProvider()
        }
    }

    /**
     * Finds at most one AuthenticationPlugin through ServiceLoader and wraps it with
     * AuthenticationProxy in a controller.
     */
    private fun getProvider(): AuthenticationController? {
        val authenticationProxy = AuthenticationProxy

        val loaders = ArrayList<Loader<Context>>()
        // Each plugin found is loaded with the activity before the count is checked, so with two
        // plugins both are loaded before the exception is thrown.
        for (service in ServiceLoader.load(AuthenticationPlugin::class.java, AuthenticationPlugin::class.java.classLoader)) {
            @Suppress("UNCHECKED_CAST")
            val loader = service as Loader<Context>
            loader.load(activity)
            loaders.add(loader)
        }
        // More than one plugin is an error, while zero plugins is allowed and gives null instead
        // of a controller.
        if (loaders.size > 1) {
            throw IllegalStateException(
                "Multiple implementations available when expecting only one for: '" +
                    AuthenticationPlugin::class.java.name + "'"
            )
        }
        val plugin = loaders.firstOrNull() as AuthenticationPlugin?
        return if (plugin != null) AuthenticationController(authenticationProxy, plugin) else null
    }
}
