/*
 * Lifecycle callbacks that feed ActivityRegistry: creation adds the activity, destruction removes
 * it, and every other lifecycle event is ignored. They have to be registered with the Application
 * before an activity is created, or that activity never enters the registry.
 */
package activities

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Adds each activity to [ActivityRegistry] when it is created and removes it when it is destroyed.
 */
class ActivityRegistryCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = ActivityRegistry.add(activity)

    override fun onActivityDestroyed(activity: Activity) = ActivityRegistry.remove(activity)

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
}
