/*
 * Uses the application context even when handed an activity, so the state object does not keep a
 * shorter-lived context.
 */
package app

import android.app.Application
import android.content.Context
import app.appstate.ApplicationState
import app.appstate.ApplicationStateImpl

/**
 * Module of the core graph (FelisComponent): provides the application state.
 */
class AppModule {
    fun provideApplicationState(context: Context): ApplicationState =
        ApplicationStateImpl(context.applicationContext as Application)
}
