package com.ixtenix.felis.core.session

public class ApplicationState {
    public var listener: ApplicationStateListener? = null
    /**
     * While this is zero or negative, TimeSummaryTracker counts no time.
     */
    public var activityCount: Int = 0

    public interface ApplicationStateListener {
        public fun onResumed()

        public fun onPaused()
    }
}
