package app.di.activity

import app.services2.AppServices
import app.services2.FelisComponent
import felis.services.ServiceLocator
import javax.inject.Provider
import networking.JsonSerializer

/** The core graph the locator publishes, under the getter the activity graph's factories call. */
internal fun ServiceLocator.getComponent(): AppServices = component

/** The core graph's JSON cache store as a provider, as the notification factory reads it. */
internal val FelisComponent.cache: Provider<JsonSerializer> get() = Provider { jsonParser }
