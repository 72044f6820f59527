package com.ixtenix.engine.screenrecorder

/**
 * Represents screen recorder binding.
 *
 */
public interface ScreenRecorderBinding {

    /**
     * Is screen recording available.
     *
     * @return true if available.
     */
    public fun isAvailable(): Boolean

    /**
     * Start screen recording.
     *
     */
    public fun startRecording()

    /**
     * Stop screen recording.
     *
     */
    public fun stopRecording()
}
