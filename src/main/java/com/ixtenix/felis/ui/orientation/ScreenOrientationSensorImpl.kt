package com.ixtenix.felis.ui.orientation

import android.view.OrientationEventListener
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import device.DeviceOrientation

class ScreenOrientationSensorImpl : DefaultLifecycleObserver {

    private companion object

    private lateinit var orientationEventListener: OrientationEventListener

    // Angles close to one of the four axes map to an orientation, all others to none.
    // The mapping is turned by a quarter when the device's natural orientation is landscape.
    private fun getDeviceOrientation(naturalLandscape: Boolean, degrees: Int): DeviceOrientation? = when {
        // Each band spans about 15 degrees either side of an axis, so tilts between bands report
        // no orientation rather than flickering between two.
        degrees in 75..105 ->
            if (naturalLandscape) DeviceOrientation.Portrait else DeviceOrientation.ReverseLandscape
        degrees in 255..285 ->
            if (naturalLandscape) DeviceOrientation.ReversePortrait else DeviceOrientation.Landscape
        // The upright band wraps past 359 back to 0, so it needs two ranges; values like 16..74
        // fall through to null.
        degrees in 0..15 || degrees >= 344 ->
            if (naturalLandscape) DeviceOrientation.Landscape else DeviceOrientation.Portrait
        degrees in 165..195 ->
            if (naturalLandscape) DeviceOrientation.ReverseLandscape else DeviceOrientation.ReversePortrait
        else -> null
    }

    override fun onStart(owner: LifecycleOwner) = Unit

    override fun onPause(owner: LifecycleOwner) {
        // The listener stops here and restarts in onResume(), once it has been initialised.
        if (::orientationEventListener.isInitialized) orientationEventListener.disable()
    }

    override fun onStop(owner: LifecycleOwner) = Unit

    override fun onResume(owner: LifecycleOwner) {
        if (::orientationEventListener.isInitialized) orientationEventListener.enable()
    }

    override fun onDestroy(owner: LifecycleOwner) = Unit

    override fun onCreate(owner: LifecycleOwner) = Unit
}
