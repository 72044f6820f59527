/*
 * Acts as a lifecycle observer that enables an orientation event listener on resume and disables
 * it on pause. It also maps a sensor angle in degrees to a DeviceOrientation, depending on whether
 * the device is naturally landscape. The listener is a lateinit field, so resume and pause do
 * nothing until it has been assigned.
 */
package com.ixtenix.felis.ui.orientation

import android.view.OrientationEventListener
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import device.DeviceOrientation

class ScreenOrientationImpl : DefaultLifecycleObserver {
    private lateinit var orientationEventListener: OrientationEventListener

    override fun onCreate(owner: LifecycleOwner) {
        // NOP
    }

    /**
     * Sensor events are received only between resume and pause, once the listener has been
     * initialized.
     */
    override fun onResume(owner: LifecycleOwner) {
        if (::orientationEventListener.isInitialized) orientationEventListener.enable()
    }

    override fun onPause(owner: LifecycleOwner) {
        if (::orientationEventListener.isInitialized) orientationEventListener.disable()
    }

    override fun onStart(owner: LifecycleOwner) {
        // NOP
    }

    override fun onStop(owner: LifecycleOwner) {
        // NOP
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // NOP
    }

    // Maps a sensor angle to an orientation; angles outside the ranges give null
    private fun getDeviceOrientation(isNaturalLandscape: Boolean, orientation: Int): DeviceOrientation? =
        when {
            // Each band is about 30 degrees wide around 90, 270, 0 and 180. For example, 100 on a
            // device that is not naturally landscape gives ReverseLandscape, while 120 falls
            // between bands and gives null.
            orientation in 75 until 106 ->
                if (isNaturalLandscape) DeviceOrientation.Portrait else DeviceOrientation.ReverseLandscape
            orientation in 255 until 286 ->
                if (isNaturalLandscape) DeviceOrientation.ReversePortrait else DeviceOrientation.Landscape
            // The band around 0 wraps: both 0..15 and 344 and above match, so 350 maps the same as
            // 5.
            orientation in 0 until 16 || orientation >= 344 ->
                if (isNaturalLandscape) DeviceOrientation.Landscape else DeviceOrientation.Portrait
            orientation in 165 until 196 ->
                if (isNaturalLandscape) DeviceOrientation.ReverseLandscape else DeviceOrientation.ReversePortrait
            else -> null
        }

    companion object
}
