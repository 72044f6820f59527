/*
 * Suspending shorthand that returns the config's ads configuration from getAdsConfig.
 */
package app.analytics2

import com.ixtenix.felis.core.config.Config

suspend fun Config.loadCoroutine() = getAdsConfig()
