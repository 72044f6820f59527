/*
 * Each function reads one property of the given AppServices and returns it unchanged. Being
 * internal, they are visible only inside this module, which keeps these getter-style names out of
 * other modules.
 */
package app.di.activity

import app.analytics3.Analytics
import app.info.EnvironmentInfo
import app.services2.AppServices
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.session.Session
import kotlinx.coroutines.CoroutineDispatcher

// The core graph's getters in the form the activity graph's factories call them.

internal fun AppServices.getCompliance(): Compliance = compliance

internal fun AppServices.getAnalytics(): Analytics = analytics

internal fun AppServices.getConfig(): Config = config

internal fun AppServices.getSession(): Session = session

internal fun AppServices.getMainDispatcher(): CoroutineDispatcher = mainDispatcher

internal fun AppServices.getEnvironmentInfo(): EnvironmentInfo = environmentInfo
