/*
 * Lazily produces one of five shared objects chosen by index: a banner's default fail handler, a
 * native ad's default first-load callback, the "felis" logger, a single ExternalLauncher found by
 * ServiceLoader, or, for any other index, a ServiceProxy over the app services. The companion
 * holds one instance per index and a factory that casts the launcher result.
 */
package banner

import app.services.ExternalLauncher
import app.services.ServiceLocator
import app.services2.AppServices
import com.ixtenix.felis.ads.banner.AdjustableBanner
import com.ixtenix.felis.ads.nat.NativeAd
import org.slf4j.LoggerFactory
import serviceproxy.ServiceProxy
import java.util.ServiceLoader

internal class DefaultFailRunnable(private val index: Int): () -> Any? {
    override fun invoke() = when(index) {
        0 -> AdjustableBanner.defaultOnFail()
        1 -> NativeAd.defaultLoadFirstCallback()
        2 -> LoggerFactory.getLogger("felis")
        3 -> {
            // Throws if no application context has been set.
            val context = checkNotNull(ServiceLocator.applicationContext)
            val matches = ServiceLoader.load(ExternalLauncher::class.java, ExternalLauncher::class.java.classLoader)
            val loaded = matches.map {
                launcher -> launcher.also { it.load(context) }
            }

            // Every launcher found is loaded before the count check; two or more throw, and none
            // yields null, which the factory's cast then rejects.
            if (loaded.size > 1)
                throw IllegalStateException("Multiple implementations available when expecting only one for: '${ExternalLauncher::class.java.name}'")

            loaded.firstOrNull()
        }
        else -> ServiceProxy(AppServices.instance, null)
    }

    companion object {
        val BANNER_PROVIDER = DefaultFailRunnable(0)
        val NATIVE_PROVIDER = DefaultFailRunnable(1)
        val LOGGER_PROVIDER = DefaultFailRunnable(2)
        val SERVICE_PROVIDER = DefaultFailRunnable(3)
        val ENGINE_PROVIDER = DefaultFailRunnable(4)

        /** The external launcher found by ServiceLoader (index 3), in the form ServiceLocator's lazy takes it. */
        val failRunnableFactory: () -> ExternalLauncher = { SERVICE_PROVIDER() as ExternalLauncher }
    }
}
