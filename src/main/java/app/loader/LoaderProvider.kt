/*
 * Supplies a list of loaders for dependency injection. Each get call resolves a context, calls
 * load with it on every service returned by MatchTypeUtils.loadServices, and returns a new list in
 * that order.
 */
package app.loader

import android.content.Context
import app.callbacks.Loader
import dagger.internal.Factory
import javax.inject.Provider

class LoaderProvider(
    private val contextProvider: Provider<Context>
) : Factory<List<Loader<Context>>> {

    override fun get(): List<Loader<Context>> {
        val context = contextProvider.get()
        val loaders = ArrayList<Loader<Context>>()
        MatchTypeUtils.loadServices().forEach { loader ->
            loader.load(context)
            loaders.add(loader)
        }
        return loaders
    }
}
