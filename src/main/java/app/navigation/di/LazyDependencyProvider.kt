/*
 * get reads AppServices.uiScope on each call, so it hands out whatever scope the services hold at
 * that moment.
 */
package app.navigation.di

import app.services2.AppServices
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope

/** The main-thread scope NavigationImpl launches its navigation steps in. */
class LazyDependencyProvider(private val component: AppServices) : Provider<CoroutineScope> {
    override fun get(): CoroutineScope = component.uiScope
}
