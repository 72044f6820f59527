/*
 * Lets code outside the class run HostActivity's own lifecycle handling on demand. Each public
 * method forwards its arguments to the matching super implementation. A super call skips any
 * override declared in subclasses of FragmentActivityHost, so callers reach the base behaviour
 * directly.
 */
package app.activity3

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.PersistableBundle
import app.dispatch.HostActivity

/**
 * Exposes the superclass lifecycle callbacks under fragmentActivity* names.
 */
open class FragmentActivityHost : HostActivity() {
    fun fragmentActivityOnConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    fun fragmentActivityOnCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun fragmentActivityOnCreate(
        savedInstanceState: Bundle?,
        persistentState: PersistableBundle?,
    ) {
        super.onCreate(savedInstanceState, persistentState)
    }

    fun fragmentActivityOnDestroy() {
        super.onDestroy()
    }

    fun fragmentActivityOnLowMemory() {
        // onLowMemory is deprecated in the platform API, and the annotation only silences that
        // warning for this forwarding call.
        @Suppress("DEPRECATION")
        super.onLowMemory()
    }

    fun fragmentActivityOnNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    fun fragmentActivityOnPause() {
        super.onPause()
    }

    fun fragmentActivityOnResume() {
        super.onResume()
    }

    fun fragmentActivityOnStart() {
        super.onStart()
    }

    fun fragmentActivityOnStop() {
        super.onStop()
    }

    /**
     * The level is one of the ComponentCallbacks2 TRIM_MEMORY values and is passed through
     * unchanged.
     */
    fun fragmentActivityOnTrimMemory(level: Int) {
        super.onTrimMemory(level)
    }
}
