/*
 * Every call creates a fresh ServiceLoader on the class loader that loaded Compliance, so
 * providers are looked up again and instantiated lazily while iterating.
 */
package app.serviceloader

import com.ixtenix.compliance.api.Compliance
import java.util.ServiceLoader

/**
 * The compliance implementations registered in META-INF/services, in the form the core factory
 * iterates them (each is loaded with the context, at most one may be registered).
 */
object ComponentServiceLoader {
    fun iterator(): Iterator<Compliance> =
        ServiceLoader.load(Compliance::class.java, Compliance::class.java.classLoader).iterator()
}
