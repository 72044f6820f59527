/*
 * Suspends until the config's getNetwork() result is available, then returns it.
 */
package app.compat2

import felis.services.ServiceLocator

suspend fun getDeviceInfoConfig() = ServiceLocator.getConfig().getNetwork()
