/*
 * The extension getters expose the core graph's properties in getter form, and getInstance returns
 * the shared AppServices instance from its companion.
 */
package app.di

import app.info.EnvironmentInfo
import app.services2.AppServices
import kotlinx.coroutines.CoroutineDispatcher

/** The core graph (AppServices) under the name the core factory's navigation branch uses, with the getters it calls. */
typealias CoreComponent = AppServices

fun AppServices.Companion.getInstance(): AppServices = instance

fun AppServices.getEnvironmentInfo(): EnvironmentInfo = environmentInfo

fun AppServices.getMainDispatcher(): CoroutineDispatcher = mainDispatcher

fun AppServices.getDefaultDispatcher(): CoroutineDispatcher = defaultDispatcher
