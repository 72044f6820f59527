/*
 * Serves the same scope as LazyDependencyProvider: get reads AppServices.uiScope on every call
 * rather than keeping it.
 */
package app.navigation.di

import app.services2.AppServices
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope

/** The main-thread scope of the core graph, for the navigation's screen capture. */
class MainScopeProvider(private val component: AppServices) : Provider<CoroutineScope> {
    override fun get(): CoroutineScope = component.uiScope
}
