package com.ixtenix.felis.core.util

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Runs [callback] once this owner's lifecycle is destroyed.
 */
internal inline fun LifecycleOwner.addOnDestroyedCallback(crossinline callback: () -> Unit) {
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) = Unit
        override fun onPause(owner: LifecycleOwner) = Unit
        override fun onStop(owner: LifecycleOwner) = Unit
        override fun onResume(owner: LifecycleOwner) = Unit
        // onDestroy is the destroy hook here; every other lifecycle event is ignored.
        override fun onDestroy(owner: LifecycleOwner) {
            callback()
        }
        override fun onCreate(owner: LifecycleOwner) = Unit
    })
}
