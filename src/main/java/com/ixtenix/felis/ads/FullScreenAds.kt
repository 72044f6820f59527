/*
 * Declares a full-screen ad unit whose load, show and readiness checks report through callbacks
 * and suspending calls.
 */
package com.ixtenix.felis.ads

import android.content.Context
import app.callbacks.Loader

/** A full-screen ad unit: load it, then show it. */
interface FullScreenAds : Loader<Context> {
    fun load(onLoad: () -> Unit = {}, onFail: () -> Unit = {})

    /** False when the show was refused; the outcome of a dispatched show comes through the callbacks. */
    fun show(
        onShow: (adName: String) -> Unit = {},
        onClosed: (adName: String, rewarded: Boolean) -> Unit = { _, _ -> },
        onFail: (adName: String) -> Unit = {}
    ): Boolean

    suspend fun isReady(): Boolean

    /**
     * Unless overridden, an ad counts as enabled exactly when it is ready.
     */
    suspend fun isEnabled(): Boolean = isReady()
}
