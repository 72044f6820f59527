/*
 * Performs app-wide startup from a ContentProvider's onCreate, which Android runs before
 * Application.onCreate. It initializes AppServices, hands the instance to ServiceLocator, and then
 * obtains every startup service from the resulting FelisComponent. With those it starts the
 * AppLoading span, starts repositories, dispatchers and triggers, and registers lifecycle
 * callbacks and config observers. It ends by checking the application class name. The data methods
 * return null or 0, so the provider serves no data and exists for its onCreate.
 */
package com.ixtenix.felis.core

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import androidx.lifecycle.DefaultLifecycleObserver
import com.ixtenix.talkinggingerplayground.R
import app.services2.AppServices
import felis.services.ServiceLocator
import felis.services.InitProviderLog
import logging.AppLogger
import app.services2.FelisComponent
import com.ixtenix.felis.core.session.HotStartEventTrigger
import integrity.ClassNameValidator
import app.provider2.LoggerHolder
import performance.AppStateMetadataTracker
import app.support.AppStoreRegion

class FelisInitProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        AppLogger.log(InitProviderLog.marker.name, "start")

        // A null context raises IllegalStateException and aborts startup.
        val context = context ?: error("context is null")

        val logger = LoggerHolder.getLoggerInstance()
        val marker = InitProviderLog.marker

        // AppServices must be initialized first because ServiceLocator is given
        // AppServices.instance. If the component is not a FelisComponent, the cast below throws
        // ClassCastException.
        AppServices.init(context)
        // initialize service locator
        ServiceLocator.init(AppServices.instance)
        val appService = ServiceLocator.component as FelisComponent
        appService.performanceTracker.startSpan("AppLoading")
        val application = appService.application

        // initialize lifecycle observers
        appService.remoteConfigRepositoryProvider.get().initialize()
        appService.eventDispatcherProvider.get().start(appService.platformInfoProvider.get(), appService.externalAnalyticsTrackersProvider.get())
        appService.appState.get().onAppStateChanged(AppStateMetadataTracker.Event.APP_LOADING)
        appService.reportingManagerProvider.get().start()
        appService.volumeTrigger.get().initialize()
        // The backup hook registers its app pause observer when loaded.
        appService.backup()

        // initialize lifecycle callbacks
        appService.journeyStateManagerProvider.get().register(application)
        // The session's application state (resumed-activity count for the time summary) is
        // registered here, during provider startup, so it sees the first activity callbacks.
        application.registerActivityLifecycleCallbacks(appService.sessionIdGeneratorProvider.get())

        // initialize configs
        val config = appService.config
        // observeForever has no lifecycle owner, so these observers stay attached for the process
        // lifetime. LiveData requires observeForever on the main thread, which is where
        // ContentProvider.onCreate runs.
        config.state.observeForever(appService.initialConfigObserver.get())
        config.state.observeForever(appService.privacyConfigObserver.get())
        config.state.observeForever(appService.remoteConfigObserver.get())
        // privacyConfigOverride is observed only when AppStoreRegion.isChinaStore returns false.
        if (!AppStoreRegion.isChinaStore(context)) {
            config.state.observeForever(appService.privacyConfigOverride.get())
        }

        appService.proguardChecker.get()
        // If the repository does not implement DefaultLifecycleObserver, this cast throws and
        // startup fails.
        appService.processLifecycleOwner().lifecycle.addObserver(appService.remoteConfigRepositoryProvider.get() as DefaultLifecycleObserver)
        // Hot starts (the app back in the foreground) are reported from the process lifecycle.
        appService.processLifecycleOwner().lifecycle.addObserver(HotStartEventTrigger(appService.analytics))

        // The tencent build must keep its expected application class
        if (application.getString(R.string.felis_config_rest_id) == "tencent" &&
            !ClassNameValidator.isAllowed(application.javaClass.name)
        ) {
            // Throwing from onCreate stops app startup. This runs only after all of the
            // initialization above, and only when felis_config_rest_id matches and
            // ClassNameValidator rejects the class name.
            throw IllegalStateException("Application class name has changed: '${application.javaClass.name}'")
        }

        AppLogger.log(InitProviderLog.marker.name, "end")
        // Returning true reports the provider as loaded.
        return true
    }

    /**
     * Queries return no cursor, and the methods below report zero changed rows and no MIME type.
     */
    override fun query(uri: Uri, projection: Array<out String?>?, selection: String?, selectionArgs: Array<out String?>?, sortOrder: String?) = null

    override fun insert(uri: Uri, values: ContentValues?) = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String?>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String?>?) = 0

    override fun getType(uri: Uri) = null

    companion object
}
