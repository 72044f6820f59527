/*
 * Loading screen contract, loaded with a Context, that overlays a host activity at a given size
 * and reports progress.
 */
package com.ixtenix.felis.loadingscreen

import android.content.Context
import app.callbacks.Loader
import app.dispatch.HostActivity

interface LoadingScreen : Loader<Context> {
    fun showOverlay(
        activity: HostActivity,
        width: Int,
        height: Int
    )

    fun hide()
    fun dismiss()
    fun setProgress(value: Float)
    fun setProgressText(value: String, color: Int = -1, alpha: Int = -1)
}
