/*
 * Bootstraps the app's dependency graph from a ContentProvider's onCreate, which Android runs at
 * process start before Application.onCreate. It builds the single AppComponent or reuses an
 * existing one, then publishes it through AppConfigProvider. It then starts loading tracking,
 * event logging and app-start handling, and registers session lifecycle callbacks. Config updates
 * are fed to observers registered with observeForever. The data methods are inert: query, getType
 * and insert return null, and delete and update return 0.
 */
package com.ixtenix.funnetworks.felis

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import bridge.ContextBridge
import bridge.DefaultDependencies
import bridge.ResourceProvider
import bridge.SystemClock
import com.ixtenix.felis.core.session.SessionLifecycleCallbacks
import configuration.ConfigObserver
import connectivity.ConnectivityChecker
import di.AppComponent
import di.AppComponentImpl
import legacy.LegacyDependencies
import loading.LoadingStage
import logging.Logger
import module.ComponentModule
import provider.AppConfigProvider
import sessions.SessionObserver
import startup.StartupLog

class FelisInitProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        StartupLog.log(FelisInitProvider.TAG, "start")
        // A null context fails startup with an IllegalStateException instead of skipping
        // initialization.
        context?.let { context ->
            Logger.log("FelisInitProvider initialize Felis")
            val legacyDependencies = LegacyDependencies(
                ContextBridge(context),
                DefaultDependencies(),
                ResourceProvider(context),
                SystemClock(),
            )
            // The component is created only once and then shared through AppConfigProvider
            if (AppComponent.instance == null) {
                val application = context.applicationContext as Application
                AppComponent.instance = AppComponentImpl.factory()
                    .create(ComponentModule(), context, application, legacyDependencies)
            }
            val appComponent = AppComponent.get()
            // This is assigned on every call, whether the component was just created or already
            // existed.
            AppConfigProvider.component = appComponent
            with(appComponent) {
                // Loading tracking begins first, before the event logger, app-start handling and
                // the APP_LOADING stage.
                loadingTracker().track("AppLoading")

                eventLogger.start()

                appStartHandler.appStarted(appStartListener, appStartObserver)

                loadingStage().setStage(LoadingStage.Stage.APP_LOADING)

                appStart.start()

                lifecycleHooks.init(application)
                application.registerActivityLifecycleCallbacks(
                    SessionLifecycleCallbacks(
                        sessionTracker,
                    ),
                )

                // Observers added with observeForever have no lifecycle owner and stay subscribed
                // until removed explicitly, which no code here does.
                config().let { config ->
                    config.liveData().observeForever(
                        ConfigObserver(
                            legacy.config,
                            this@with.config,
                            compliance,
                            exposedAppScope,
                            connectivityObserver,
                        ),
                    )
                    config.liveData().observeForever(
                        SessionObserver(
                            this@with.config,
                            appSettings,
                            localStorage,
                            connectivityObserver,
                            lazySessionHandler,
                            lazySessionListener,
                        ),
                    )
                    // errorObserver is added only when connectivity is missing at startup; with a
                    // connection, it is never subscribed here.
                    if (!ConnectivityChecker.checkConnectivity(context)) {
                        config.liveData().observeForever(errorObserver)
                    }
                }
            }
        }
            ?: error("context is null")
        StartupLog.log(FelisInitProvider.TAG, "end")

        // Returning true reports that the provider loaded successfully.
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?,
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(
        uri: Uri,
        values: ContentValues?,
    ): Uri? = null

    override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<String>?,
    ): Int = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?,
    ): Int = 0

    companion object {
        private const val TAG = "FelisInitProvider"
    }
}
