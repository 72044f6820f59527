package com.ixtenix.felis.core.util

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Runs [callback] once this owner's lifecycle is destroyed.
 */
internal inline fun LifecycleOwner.addOnDestroyedCallback(crossinline callback: () -> Unit) {
    lifecycle.a(object : DefaultLifecycleObserver {
        override fun I0(owner: LifecycleOwner) = Unit
        override fun K(owner: LifecycleOwner) = Unit
        override fun R(owner: LifecycleOwner) = Unit
        override fun r(owner: LifecycleOwner) = Unit
        // s is the destroy hook here; every other lifecycle event is ignored.
        override fun s(owner: LifecycleOwner) {
            callback()
        }
        override fun u(owner: LifecycleOwner) = Unit
    })
}
