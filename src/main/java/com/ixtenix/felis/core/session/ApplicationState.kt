/*
 * Counts the activities currently resumed, raising the counter on each resume and lowering it on
 * each pause. Both events go to a single listener slot, which TimeSummaryTracker fills with
 * itself.
 */
package com.ixtenix.felis.core.session

import android.app.Activity
import android.app.Application
import android.os.Bundle

public class ApplicationState : Application.ActivityLifecycleCallbacks {
    public var listener: ApplicationStateListener? = null
    /**
     * Resumes minus pauses: zero or less when nothing is in front. TimeSummaryTracker times scenes
     * only while this is above zero.
     */
    public var activityCount: Int = 0

    /**
     * Registered with the application: counts the resumed activities and tells the listener.
     */
    override fun onActivityResumed(activity: Activity) {
        activityCount++
        listener?.onResumed()
    }

    override fun onActivityPaused(activity: Activity) {
        activityCount--
        listener?.onPaused()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit

    public interface ApplicationStateListener {
        public fun onResumed()

        public fun onPaused()
    }
}
