package com.ixtenix.sabretooth

import activities.ActivityRegistry
import activities.ActivityRegistryCallbacks
import android.app.Application
import com.ixtenix.talkinggingerplayground.R
import app.services2.AppServices as AppComponent
import di.AppComponentProvider
import integrity.ClassNameValidator
import util.AppActivityCallbacks

open class SabretoothApplication: Application(), AppComponentProvider {

    /**
     * Read on first use: FelisInitProvider (a ContentProvider, so before onCreate) has built and published it.
     */
    private val mAppComponent: AppComponent by lazy { AppComponent.instance }

    override fun getAppComponent(): AppComponent {
        return mAppComponent
    }

    override fun onCreate() {
        super.onCreate()
        // Injection runs before the callbacks are registered, so they can rely on injected state.
        mAppComponent.inject(this)
        registerActivityLifecycleCallbacks(AppActivityCallbacks())
        // Touches the registry so it is initialized before its callbacks are registered.
        ActivityRegistry.entries
        registerActivityLifecycleCallbacks(ActivityRegistryCallbacks())
        // For the "tencent" configuration, startup stops unless the running class name passes the
        // check.
        if (getString(R.string.felis_config_rest_id) == "tencent" && !ClassNameValidator.isAllowed(javaClass.name)) {
            throw IllegalStateException("Application class name has changed, contact Examplesoft Android team")
        }
    }
}
