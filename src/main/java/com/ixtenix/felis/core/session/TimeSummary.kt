/*
 * Defines the contract for timing each Scene. SessionImpl drives the session hooks, setScene and
 * restoreScene switch scenes, and getDuration and resetDurations read and clear totals.
 */
package com.ixtenix.felis.core.session

import com.ixtenix.felis.core.session.Session.Scene

public interface TimeSummary {
    public fun beginTracking()

    public fun endTracking()

    public fun setScene(scene: Scene)

    public fun restoreScene()

    public fun getCurrentScene(): Scene?

    public fun getDuration(scene: Scene): Long

    public fun onSessionStart()

    public fun onSessionStopped()

    public fun onSessionEnd()

    public fun resetDurations()
}
