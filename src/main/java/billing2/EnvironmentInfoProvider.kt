/*
 * Nothing is cached: each get reads environmentInfo from the app services again.
 */
package billing2

import app.info.EnvironmentInfo
import app.services2.AppServices
import javax.inject.Provider

/**
 * The environment info (app id) of the app services.
 */
class EnvironmentInfoProvider(private val appServices: AppServices) : Provider<EnvironmentInfo> {
    override fun get(): EnvironmentInfo = appServices.environmentInfo
}
