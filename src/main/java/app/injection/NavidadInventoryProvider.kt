/*
 * Finds the inventory presenter through ServiceLoader, accepting only an implementation whose
 * class has one of two fixed names, and offers a shared instance through Holder.
 */
package app.injection

import dagger.internal.Factory
import java.util.ServiceLoader
import presenter.AdPresenter

class NavidadInventoryProvider : Factory<AdPresenter?> {
    override fun get(): AdPresenter? {
        // Initializes both constant holders before the lookup
        ConstantsHolder.DEFAULT_VALUE
        InitConstants.DEFAULT_VALUE
        // Any failure while loading or iterating, including a broken service configuration, gives
        // null, as does finding no class with a matching name.
        return runCatching {
            ServiceLoader.load(AdPresenter::class.java, AdPresenter::class.java.classLoader)
                .iterator()
                .asSequence()
                .firstOrNull {
                    it.javaClass.canonicalName == "com.ixtenix.inventory.navidad.O7AdsNavidadDebug" ||
                        it.javaClass.canonicalName == "com.ixtenix.inventory.navidad.O7AdsNavidad"
                }
        }.getOrNull()
    }

    object Holder {
        @JvmField
        val INSTANCE = NavidadInventoryProvider()
    }
}
