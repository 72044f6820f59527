/*
 * Lifecycle callbacks that turn each activity step into a breadcrumb made of the activity's class
 * name and the step name.
 */
package util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.logging.AppLogger

/**
 * Leaves an error-report breadcrumb for each activity lifecycle step, so a report shows which screens ran.
 */
class AppActivityCallbacks : Application.ActivityLifecycleCallbacks {
    /**
     * For example, a MainActivity resuming leaves "MainActivity onResume".
     */
    private fun crumb(activity: Activity, step: String) = AppLogger.addBreadcrumb("${activity.javaClass.simpleName} $step")

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = crumb(activity, "onCreate")

    override fun onActivityStarted(activity: Activity) = crumb(activity, "onStart")

    override fun onActivityResumed(activity: Activity) = crumb(activity, "onResume")

    override fun onActivityPaused(activity: Activity) = crumb(activity, "onPause")

    override fun onActivityStopped(activity: Activity) = crumb(activity, "onStop")

    /**
     * Saving state leaves no breadcrumb.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = crumb(activity, "onDestroy")
}
